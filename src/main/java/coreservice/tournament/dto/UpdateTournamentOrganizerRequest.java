/*
 * Carries a new organizer id and organizer type, and validation rejects either being null.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.OrganizerType;

import jakarta.validation.constraints.NotNull;

public record UpdateTournamentOrganizerRequest(
        @NotNull
        Long organizerId,

        @NotNull
        OrganizerType organizerType
) {
}
