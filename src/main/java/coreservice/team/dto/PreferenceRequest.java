/*
 * Request record with a required team role and an optional position id.
 */
package coreservice.team.dto;

import coreservice.team.model.TeamPlayerRole;

import jakarta.validation.constraints.NotNull;

public record PreferenceRequest(
        @NotNull(message = "role is required")
        TeamPlayerRole teamPlayerRole,

        Long positionId
) {
}
