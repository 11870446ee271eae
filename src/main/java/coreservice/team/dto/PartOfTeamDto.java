/*
 * Immutable record of whether a user is part of a team, with team id, position, role and status.
 */
package coreservice.team.dto;

import coreservice.team.model.TeamPlayerRole;
import coreservice.team.model.TeamPlayerStatus;

public record PartOfTeamDto(Boolean isPartOfTeam, Long teamId, Long positionId,
                            TeamPlayerRole teamPlayerRole, TeamPlayerStatus status) {
}
