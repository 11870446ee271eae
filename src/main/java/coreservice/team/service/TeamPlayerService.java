/*
 * Declares the team-membership operations: permission checks, lookups of TeamPlayer rows by user,
 * team, challenge or id list, and a soft removal. TeamPlayerServiceImpl answers each one with a
 * single TeamPlayerRepository query, except getTeamPlayerAndPlayersCount, which does a lookup and
 * then a count.
 */
package coreservice.team.service;

import coreservice.global.dto.TeamBasicInfo;
import coreservice.team.dto.TeamPlayerAndCount;
import coreservice.team.model.TeamPlayer;
import coreservice.team.model.TeamPlayerStatus;

import java.util.List;
import java.util.Optional;

public interface TeamPlayerService {
    Optional<TeamPlayer> findByTeamPlayerId(Long teamPlayerId);

    boolean canUserManageTeam(Long userId, Long teamId);

    boolean canUserViewTeam(Long userId, Long teamId);

    TeamPlayer getTeamPlayer(Long userId, Long teamId);

    /**
     * Argument order is userId, playerId, teamId, unlike TeamService.removeTeamPlayer, which takes
     * teamId before playerId. In TeamPlayerServiceImpl it returns 0 on success and -7 when the
     * player has no row in the team.
     */
    int removeTeamPlayer(Long userId, Long playerId, Long teamId);

    List<TeamPlayer> getTeamPlayersListForSpecificStatuses(Long teamId, List<TeamPlayerStatus> statusList);

    boolean hasOtherCaptains(Long teamId, Long userId);

    Optional<TeamPlayer> getCaptainByUserIdAndTeamId(Long teamId, Long userId);

    List<TeamPlayer> getAllByCaptainIdAndTeamPlayersIds(Long captainId, List<Long> teamPlayerIds);

    List<TeamPlayer> getAllByTeamIdAndTeamPlayersIds(Long teamId, List<Long> teamPlayerIds);

    List<TeamBasicInfo> getTeamBasicInfoByTeamPlayersIdList(List<Long> teamPlayerIdList);

    List<TeamPlayer> getByChallengeIdAndIsTeamA(Long challengeId, Boolean isTeamA);

    Optional<TeamPlayer> getApprovedTeamPlayerByUserIdAndTeamId(Long userId, Long teamId);

    Optional<TeamPlayer> getTeamPlayerByUserIdAndTeamId(Long userId, Long teamId);

    Optional<TeamPlayerAndCount> getTeamPlayerAndPlayersCount(Long userId, Long teamId);

    List<TeamPlayer> getTeamCaptains(Long teamId);

    List<Long> getAllTeamCaptainsIdsByInTeamIdList(List<Long> teamIdList);

    Optional<TeamPlayer> getTeamPlayerByUserIdAndChallengeId(Long userId, Long challengeId);

    List<Long> getAllTeamPlayersUserIdsById(List<Long> playerIdList);
}
