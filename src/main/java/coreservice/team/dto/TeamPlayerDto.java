/*
 * Immutable record of one team player entry: its id, user id, name, image, role, position and
 * status.
 */
package coreservice.team.dto;

import coreservice.team.model.TeamPlayerRole;
import coreservice.team.model.TeamPlayerStatus;

public record TeamPlayerDto(Long id, Long userId, String name, String image,
                            TeamPlayerRole teamPlayerRole, Long positionId, TeamPlayerStatus status) {
}
