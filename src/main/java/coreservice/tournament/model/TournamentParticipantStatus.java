/*
 * Registration states a team can hold; they are stored by constant name, so renaming one breaks
 * existing rows.
 */
package coreservice.tournament.model;

public enum TournamentParticipantStatus {
    Interested,
    WaitingForPayment,
    WaitingForConfirmation,
    Confirmed
}
