package coreservice.tournament.repo;

import coreservice.tournament.dto.TournamentParticipantDto;
import coreservice.tournament.dto.TournamentParticipantMetaInfo;
import coreservice.tournament.model.TournamentParticipant;
import coreservice.tournament.model.TournamentParticipantStatus;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TournamentParticipantRepository extends GenericRepository<TournamentParticipant> {

    boolean existsByTournamentIdAndTeamId(Long tournamentId, Long teamId);

    Optional<TournamentParticipant> findByTournamentIdAndTeamId(Long tournamentId, Long teamId);

    /**
     * Narrower than existsByTournamentIdAndTeamId: true only when the team's entry also has the
     * given status.
     */
    boolean existsByTournamentIdAndTeamIdAndStatus(Long tournamentId, Long teamId, TournamentParticipantStatus status);

    /**
     * This query is used to find all the teams in the tournament, on which user is
     * a member for a given tournament and with any status
     *
     * @param tournamentId is the id of tournament
     * @param userId       is the id of user
     * @return team id, participant status and user role of every team associated with tournament and user
     */
    @Query(value = """
            SELECT tournament_p.team_id AS teamId, tournament_p.status AS participantStatus, team_p.team_player_role AS userRole
            FROM tournament_participants tournament_p
            INNER JOIN team_players team_p ON team_p.team_id = tournament_p.team_id
            WHERE
            tournament_p.tournament_id = :tournamentId
            AND tournament_p.deleted = false
            AND team_p.user_id = :userId AND team_p.status = 'Approved' AND team_p.deleted = false
            """, nativeQuery = true)
    List<TournamentParticipantMetaInfo> findTeamIdListByTournamentIdAndUserId(Long tournamentId, Long userId);

    /**
     * A null participantStatus turns off the status filter, so every status is returned. Otherwise
     * the status is compared as text and must match the stored value exactly. The LEFT JOIN keeps
     * a participant whose team row is missing, with null teamId, name and picture. Teams are not
     * filtered on deleted.
     */
    @Query(value = """
            SELECT t.id AS teamId, t.name AS teamName, t.profile_picture AS teamProfilePicture, tp.status AS status
            FROM tournament_participants tp LEFT JOIN teams t on tp.team_id = t.id
            WHERE tp.deleted = false AND tp.tournament_id = :tournamentId
            AND (:participantStatus is null or tp.status = :participantStatus)
            """, nativeQuery = true)
    List<TournamentParticipantDto> getTournamentTeams(Long tournamentId, String participantStatus);
}
