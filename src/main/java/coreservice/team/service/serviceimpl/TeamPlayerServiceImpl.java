/*
 * Answers membership questions for teams and challenges by delegating each call to
 * TeamPlayerRepository. Its own logic is small: turning an empty Optional into null, a soft
 * delete, and combining a player lookup with a count. Role and status filters are fixed here,
 * either as enum values or as their name() strings where the repository method takes text.
 * getTeamPlayerAndPlayersCount builds on getTeamPlayer, so changing that method's null return
 * changes both.
 */
package coreservice.team.service.serviceimpl;

import coreservice.global.dto.TeamBasicInfo;
import coreservice.team.dto.TeamPlayerAndCount;
import coreservice.team.model.TeamPlayer;
import coreservice.team.model.TeamPlayerRole;
import coreservice.team.model.TeamPlayerStatus;
import coreservice.team.repo.TeamPlayerRepository;
import coreservice.team.service.TeamPlayerService;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TeamPlayerServiceImpl extends GenericService<TeamPlayer> implements TeamPlayerService {
    /**
     * Field-injected repository that every method here queries. The GenericRepository passed to
     * the constructor only goes to GenericService and is not used directly in this class.
     */
    @Autowired
    private TeamPlayerRepository teamPlayerRepository;

    public TeamPlayerServiceImpl(GenericRepository<TeamPlayer> repository) {
        super(repository);
    }

    @Override
    public Optional<TeamPlayer> findByTeamPlayerId(Long id){
        return teamPlayerRepository.findById(id);
    }

    @Override
    public boolean canUserManageTeam(Long userId, Long teamId) {
        // Manage rights require only the Captain role and do not check status, whereas
        // getCaptainByUserIdAndTeamId also demands Approved.
        return teamPlayerRepository.existsByUserIdAndTeamIdAndTeamPlayerRole(userId, teamId, TeamPlayerRole.Captain);
    }
    @Override
    public boolean canUserViewTeam(Long userId, Long teamId) {
        return teamPlayerRepository.existsByUserIdAndTeamIdAndStatusEquals(userId, teamId, TeamPlayerStatus.Approved);
    }

    @Override
    public TeamPlayer getTeamPlayer(Long userId, Long teamId){
        // Collapses the Optional to null when the user has no row in the team; callers such as
        // getTeamPlayerAndPlayersCount test for null.
        return teamPlayerRepository.findByUserIdAndTeamId(userId, teamId).orElse(null);
    }

    @Override
    public int removeTeamPlayer(Long userId, Long playerId, Long teamId) {
        // playerId is used as the user id in the lookup, and userId is only recorded as the
        // updater.
        Optional<TeamPlayer> teamPlayer = teamPlayerRepository.findByUserIdAndTeamId(playerId, teamId);
        if(teamPlayer.isEmpty())
            return -7;
        // Soft removal: the row is flagged deleted and stamped with the acting userId rather than
        // removed.
        teamPlayer.get().setDeleted(true);
        teamPlayer.get().setUpdatedBy(userId);
        return 0;
    }

    @Override
    public List<TeamPlayer> getTeamPlayersListForSpecificStatuses(Long teamId, List<TeamPlayerStatus> statusList) {
        return teamPlayerRepository.findAllByTeamIdAndStatusIn(teamId, statusList);
    }

    /**
     * Same as getTeamPlayersListForSpecificStatuses but leaves out the given userId's row. It is
     * not part of TeamPlayerService, so it can only be reached through this class.
     */
    public List<TeamPlayer> getTeamPlayersListForSpecificStatusesAndUserIdNotInList(Long userId, Long teamId, List<TeamPlayerStatus> statusList) {
        return teamPlayerRepository.findAllByTeamIdAndStatusInAndUserIdNot(teamId, statusList,userId);
    }

    @Override
    public boolean hasOtherCaptains(Long teamId, Long userId) {
        // True when any Captain other than userId exists in the team, whatever that captain's
        // status.
        return teamPlayerRepository
                .findFirstByTeamIdAndUserIdNotAndTeamPlayerRole(teamId, userId, TeamPlayerRole.Captain)
                .isPresent();
    }

    @Override
    public Optional<TeamPlayer> getCaptainByUserIdAndTeamId(Long teamId, Long userId) {
        return teamPlayerRepository.findFirstByTeamIdAndUserIdAndTeamPlayerRoleAndStatus(
                teamId,
                userId,
                TeamPlayerRole.Captain,
                TeamPlayerStatus.Approved
        );
    }

    @Override
    public List<TeamPlayer> getAllByCaptainIdAndTeamPlayersIds(Long captainId, List<Long> teamPlayerIds) {
        // The role goes in as the string Captain via name(), because this repository method takes
        // it as text.
        return teamPlayerRepository.findAllByCaptainIdAndPlayerIds(captainId, teamPlayerIds, TeamPlayerRole.Captain.name());
    }

    @Override
    public List<TeamPlayer> getAllByTeamIdAndTeamPlayersIds(Long teamId, List<Long> teamPlayerIds) {
        return teamPlayerRepository.findAllByTeamIdAndPlayerIds(teamId, teamPlayerIds);
    }

    @Override
    public List<TeamBasicInfo> getTeamBasicInfoByTeamPlayersIdList(List<Long> teamPlayerIdList){
        return teamPlayerRepository.findTeamBasicInfoByTeamPlayersIdList(teamPlayerIdList);
    }

    @Override
    public List<TeamPlayer> getByChallengeIdAndIsTeamA(Long challengeId, Boolean isTeamA) {
        return teamPlayerRepository.findByChallengeIdAndIsTeamA(challengeId, isTeamA);
    }

    @Override
    public Optional<TeamPlayer> getApprovedTeamPlayerByUserIdAndTeamId(Long userId, Long teamId){
        return teamPlayerRepository.findFirstByUserIdAndTeamIdAndStatusEquals(userId, teamId, TeamPlayerStatus.Approved);
    }

    @Override
    public Optional<TeamPlayer> getTeamPlayerByUserIdAndTeamId(Long userId, Long teamId) {
        return teamPlayerRepository.findFirstByUserIdAndTeamId(userId, teamId);
    }

    @Override
    public Optional<TeamPlayerAndCount> getTeamPlayerAndPlayersCount(Long userId, Long teamId) {
        var teamPlayer = this.getTeamPlayer(userId, teamId);
        if(teamPlayer == null) return Optional.empty();
        // The count is fetched only after the membership row is found; with no row the result is
        // empty and no count is run.
        Integer count = teamPlayerRepository.countTeamPlayers(teamId);
        return Optional.of(new TeamPlayerAndCount(teamPlayer, count));
    }

    @Override
    public List<TeamPlayer> getTeamCaptains(Long teamId){
        return teamPlayerRepository.findAllTeamCaptains(teamId);
    }

    @Override
    public List<Long> getAllTeamCaptainsIdsByInTeamIdList(List<Long> teamIdList) {
        return teamPlayerRepository.findAllTeamCaptainsIdsByInTeamIdList(teamIdList);
    }

    @Override
    public Optional<TeamPlayer> getTeamPlayerByUserIdAndChallengeId(Long userId, Long challengeId) {
        // Approved is passed as its name() string, and only an approved row for that challenge is
        // returned.
        return teamPlayerRepository.findByUserIdAndChallengeIdAndStatus(userId, challengeId, TeamPlayerStatus.Approved.name());
    }

    @Override
    public List<Long> getAllTeamPlayersUserIdsById(List<Long> playerIdList) {
        return teamPlayerRepository.findAllPlayersUserIdsByIdIn(playerIdList);
    }
}
