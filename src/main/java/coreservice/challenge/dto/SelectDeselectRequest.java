package coreservice.challenge.dto;

import jakarta.validation.constraints.NotNull;

import java.util.List;

// team player ids to add to and remove from the caller's side; isTeamA picks the side of a Practice challenge
public record SelectDeselectRequest(
        @NotNull(message = "selected players are required")
        List<Long> selectedPlayers,

        @NotNull(message = "deselected players are required")
        List<Long> deselectedPlayers,

        Boolean isTeamA
) {
}
