/*
 * Carries the required ResultType that selectWinner stores for the challenge.
 */
package coreservice.challenge.dto;

import coreservice.challenge.model.ResultType;

import jakarta.validation.constraints.NotNull;

public record SelectWinnerRequest(
        @NotNull(message = "result is required")
        ResultType result
) {
}
