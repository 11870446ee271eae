/*
 * Holds a non-blank title and body for a tournament prize and copies both into a new
 * TournamentPrize, leaving its other fields at their defaults.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.TournamentPrize;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PrizeRequest {
    @NotBlank(message = "prize title is required")
    private String title;

    @NotBlank(message = "prize body is required")
    private String body;

    public TournamentPrize toTournamentPrize() {
        TournamentPrize prize = new TournamentPrize();
        prize.setTitle(this.title);
        prize.setBody(this.body);
        return prize;
    }
}
