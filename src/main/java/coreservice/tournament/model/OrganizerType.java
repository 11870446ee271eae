/*
 * Kinds of organizer a tournament can have; toTournament sets User.
 */
package coreservice.tournament.model;

public enum OrganizerType {
    User, Team
}
