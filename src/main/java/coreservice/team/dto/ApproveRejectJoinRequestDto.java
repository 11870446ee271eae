/*
 * Immutable pair of the interested user's id and the team's id.
 */
package coreservice.team.dto;

public record ApproveRejectJoinRequestDto(Long interestedUserId, Long teamId) {
}
