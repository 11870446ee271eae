/*
 * Carries replacement rules text, which validation requires to be non-blank.
 */
package coreservice.tournament.dto;

import jakarta.validation.constraints.NotBlank;

public record UpdateTournamentRulesAndRegulations(
        @NotBlank
        String rulesAndRegulations
) {
}
