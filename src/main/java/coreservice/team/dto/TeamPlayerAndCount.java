/*
 * Immutable pairing of one TeamPlayer entity with an Integer count.
 */
package coreservice.team.dto;

import coreservice.team.model.TeamPlayer;

public record TeamPlayerAndCount(TeamPlayer teamPlayer, Integer count) {
}
