/*
 * Getter-only view of a team's age range, player capacity, joined count, descriptive ids and text,
 * and match, win and loss totals.
 */
package coreservice.team.dto;

public interface TeamAboutDto {
    Integer getMinAge();

    Integer getMaxAge();

    Integer getMaxNumOfPlayers();

    Integer getNumOfJoinedPlayers();

    Long getGenderId();

    String getAbout();

    Long getSportId();

    Long getAreaId();

    Integer getMatches();

    Integer getWins();

    Integer getLoses();
}
