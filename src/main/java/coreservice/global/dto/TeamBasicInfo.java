/*
 * Read-only view of a team player's ids, name and profile picture.
 */
package coreservice.global.dto;

public interface TeamBasicInfo {

    Long getTeamPlayerId();

    Long getTeamId();

    String getName();

    String getProfilePicture();
}
