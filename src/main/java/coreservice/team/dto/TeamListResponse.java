/*
 * Getter-only view of a team's list fields, including profile picture and privacy id.
 */
package coreservice.team.dto;

public interface TeamListResponse {
    Long getId();

    String getName();

    Integer getMinAge();

    Integer getMaxAge();

    String getProfilePicture();

    Long getAreaId();

    Long getGenderId();

    Long getSportId();

    Long getPrivacyId();
}
