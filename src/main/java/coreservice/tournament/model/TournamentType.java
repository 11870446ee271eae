/*
 * Fee model of a tournament; Paid makes createValidate demand a payment type and an entry fee.
 */
package coreservice.tournament.model;

public enum TournamentType {
    Free,
    Paid
}
