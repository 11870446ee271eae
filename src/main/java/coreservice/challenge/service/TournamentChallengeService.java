/*
 * Declares the operations on tournament matches, addressed by match id: schedule paging, editing,
 * creating, player selection, cancelling, winner choice, rating and lookups.
 */
package coreservice.challenge.service;

import coreservice.challenge.dto.MatchDto;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.challenge.model.Challenge;
import coreservice.global.dto.PageResponse;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.tournament.dto.MatchRequest;
import coreservice.tournament.model.Tournament;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface TournamentChallengeService {
    OpStatus<PageResponse> getTournamentMatchSchedule(Long tournamentId, boolean isPast, Pageable pageable);

    int editTournamentMatch(Long userId, Long matchId, MatchRequest matchRequest);

    /**
     * Unlike the other methods, it takes the Tournament itself and a MatchRequest and returns the
     * created Challenge rather than a status.
     */
    Challenge createMatch(Long userId, Tournament tournament, MatchRequest matchRequest);

    int selectDeselectTeamPlayersForChallenge(Long userId, Long matchId, SelectDeselectRequest request);

    int cancelChallenge(Long userId, Long matchId);

    int selectWinner(Long userId, Long matchId, SelectWinnerRequest request);

    /**
     * Rating here also names a side through isTeamA, which processRating in ChallengeService does
     * not take.
     */
    int processMatchRating(Long userId, Long matchId, Float rating, Boolean isTeamA);

    OpStatus<List<TeamPlayerDto>> getChallengePlayersByTeamAOrTeamB(Long userId, Long matchId, Boolean isTeamA);

    OpStatus<PartOfChallengeDto> isPartOfChallenge(Long userId, Long matchId);

    OpStatus<MatchDto> getTournamentMatchByMatchId(Long matchId);
}
