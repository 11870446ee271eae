/*
 * Getter view of one team's link to a tournament: the user's role and the participant status, both
 * as text.
 */
package coreservice.tournament.dto;

public interface TournamentParticipantMetaInfo {
    Long getTeamId();
    String getUserRole();
    String getParticipantStatus();
}
