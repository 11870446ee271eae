/*
 * Getter view of one prize: id, title and body text.
 */
package coreservice.tournament.dto;

public interface TournamentPrizeDto {
    Long getId();

    String getTitle();

    String getBody();
}
