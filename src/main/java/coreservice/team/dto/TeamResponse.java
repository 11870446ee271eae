/*
 * Getter-only view of a team's id, profile picture and all fields a team request can set.
 */
package coreservice.team.dto;

public interface TeamResponse {
    Long getId();

    String getName();

    Integer getMinAge();

    Integer getMaxAge();

    String getProfilePicture();

    Long getAreaId();

    Long getGenderId();

    Long getSportId();

    String getAbout();

    Long getPrivacyId();

    Integer getMaxNumOfPlayers();
}
