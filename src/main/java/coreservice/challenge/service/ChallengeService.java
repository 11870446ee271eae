/*
 * Declares the operations on ordinary challenges: creating, editing, inviting and selecting
 * players, joining, leaving, cancelling, choosing a winner and rating, plus paged listings and
 * per-user views. Calls that change state return an int, while reads wrap their data in OpStatus.
 */
package coreservice.challenge.service;

import coreservice.challenge.dto.ChallengeCardDto;
import coreservice.challenge.dto.ChallengeUpdateRequest;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.challenge.model.Challenge;
import coreservice.global.dto.PageResponse;
import coreservice.team.dto.TeamPlayerDto;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ChallengeService {

	OpStatus<Long> createChallenge(Long userId, Long teamId, Challenge challenge);
	int editChallenge(Long userId, Long challengeId, ChallengeUpdateRequest challengeRequest);
	int sendInvitationToPlayers(Long userId, Long challengeId, List<Long> playersIdList);
	int joinChallenge(Long userId, Long teamId, Long challengeId);
	int selectDeselectTeamPlayersForChallenge(Long userId, Long challengeId, SelectDeselectRequest request);
	int cancelChallenge(Long userId, Long challengeId);
	int leaveChallenge(Long userId, Long challengeId);
	int selectWinner(Long userId, Long challengeId, SelectWinnerRequest request);
	int processRating(Long userId, Long challengeId, Float rating);
	OpStatus<PageResponse> getMyChallenges(Long userId, Pageable pageable);
	OpStatus<PageResponse> exploreChallenges(Long sportId, Pageable pageable);
	/**
	 * isPast selects past rather than upcoming challenges of the team; pageable sets page number,
	 * size and sort.
	 */
	OpStatus<PageResponse> getUpcomingChallengesForTeam(Long teamId, boolean isPast, Pageable pageable);

	/**
	 * isTeamA chooses which side's players to list, while isPartOfChallenge and getChallengeCard
	 * answer for the given user.
	 */
	OpStatus<List<TeamPlayerDto>> getChallengePlayersByTeamAOrTeamB(Long userId, Long challengeId, Boolean isTeamA);

	OpStatus<PartOfChallengeDto> isPartOfChallenge(Long userId, Long challengeId);

	OpStatus<ChallengeCardDto> getChallengeCard(Long userId, Long challengeId);
}
