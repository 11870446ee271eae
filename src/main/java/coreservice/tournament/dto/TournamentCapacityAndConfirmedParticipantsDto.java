/*
 * Getter pair holding a tournament's capacity and its count of confirmed participants.
 */
package coreservice.tournament.dto;

public interface TournamentCapacityAndConfirmedParticipantsDto {
    Long getCapacity();
    Long getNumOfConfirmedParticipants();
}
