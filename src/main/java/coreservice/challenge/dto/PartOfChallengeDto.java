/*
 * Membership, host flag and side; isTeamA is null for outsiders.
 */
package coreservice.challenge.dto;

public record PartOfChallengeDto(Boolean isPartOfChallenge, Boolean isHost, Boolean isTeamA) {
}
