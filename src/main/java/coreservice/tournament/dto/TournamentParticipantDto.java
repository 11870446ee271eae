/*
 * Getter view of a team taking part in a tournament, with its status as plain text.
 */
package coreservice.tournament.dto;

public interface TournamentParticipantDto {
    Long getTeamId();
    String getTeamName();
    String getTeamProfilePicture();
    String getStatus();
}
