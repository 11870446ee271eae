/*
 * Spring Data queries over team membership rows. Derived methods look up a user's membership in a
 * team by role or status. Native queries read team_players directly, skip soft-deleted rows, and
 * join teams or challenge_participants. Several take id lists for IN clauses, and role and status
 * are compared as stored strings such as 'Captain' and 'Approved'.
 */
package coreservice.team.repo;

import coreservice.global.dto.TeamBasicInfo;
import coreservice.team.model.TeamPlayer;
import coreservice.team.model.TeamPlayerRole;
import coreservice.team.model.TeamPlayerStatus;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TeamPlayerRepository extends GenericRepository<TeamPlayer> {
	boolean existsByUserIdAndTeamIdAndTeamPlayerRole(Long userId, Long teamId,TeamPlayerRole teamPlayerRole) ;

	Optional<TeamPlayer> findByUserIdAndTeamId(Long userId, Long teamId);

	boolean existsByUserIdAndTeamIdAndStatusEquals(Long userId, Long teamId, TeamPlayerStatus status);

	Optional<TeamPlayer> findFirstByUserIdAndTeamIdAndStatusEquals(Long userId, Long teamId, TeamPlayerStatus status);

	Optional<TeamPlayer> findFirstByUserIdAndTeamId(Long userId, Long teamId);

	/**
	 * Returns one member of the team other than the given user who holds the role; with several
	 * matches, no ordering decides which one.
	 */
	Optional<TeamPlayer> findFirstByTeamIdAndUserIdNotAndTeamPlayerRole(Long teamId, Long userId,TeamPlayerRole teamPlayerRole);

	Optional<TeamPlayer> findFirstByTeamIdAndUserIdAndTeamPlayerRoleAndStatus(Long teamId, Long userId,TeamPlayerRole teamPlayerRole ,TeamPlayerStatus status);

	List<TeamPlayer> findAllByTeamIdAndStatusIn(Long teamId, List<TeamPlayerStatus> teamPlayerStatus);

	List<TeamPlayer> findAllByTeamIdAndStatusInAndUserIdNot(Long teamId, List<TeamPlayerStatus> teamPlayerStatus ,Long userId);



	/**
	 * Takes the team from the captain's own row, which must match both the id and the role, and
	 * keeps only listed ids in that team. If that row does not match, the subquery yields null and
	 * nothing is returned.
	 */
	@Query(value = "SELECT * FROM team_players tp " +
			"WHERE " +
			" tp.team_id = (SELECT tp.team_id FROM team_players tp WHERE tp.id = :captainId AND tp.team_player_role = :role) " +
			"AND tp.id IN :playersIdList " +
			"AND tp.deleted = false" ,
			nativeQuery = true)
	List<TeamPlayer> findAllByCaptainIdAndPlayerIds(@Param("captainId") Long captainId, @Param("playersIdList") List<Long> playersIdList,String role);


	/**
	 * Listed ids that belong to another team or are soft-deleted are left out.
	 */
	@Query(value = "SELECT * FROM team_players tp " +
			"WHERE " +
			" tp.team_id = :teamId " +
			"AND tp.id IN :playersIdList " +
			"AND tp.deleted = false"
			,nativeQuery = true)
	List<TeamPlayer> findAllByTeamIdAndPlayerIds(@Param("teamId")Long teamId, @Param("playersIdList")List<Long> playersIdList);

	/**
	 * The column aliases map onto TeamBasicInfo. The LEFT JOIN keeps a player whose team row is
	 * missing, with a null name and picture.
	 */
	@Query(value = "SELECT tp.id AS teamPlayerId,tp.team_id AS teamId, t.name, t.profile_picture AS profilePicture FROM team_players tp " +
			"LEFT JOIN " +
			"teams t ON tp.team_id = t.id WHERE tp.id IN (:teamPlayerIdList) AND tp.deleted = false",nativeQuery = true)
	List<TeamBasicInfo> findTeamBasicInfoByTeamPlayersIdList(List<Long> teamPlayerIdList);

	String countQuery = "SELECT count(tp.id) FROM team_players tp " +
			"WHERE tp.deleted = false " +
			"AND tp.id IN " +
			" (SELECT cp.team_player_id FROM challenge_participants cp " +
			" WHERE cp.challenge_id = :challengeId AND teama = :isTeamA AND cp.deleted = false)";

	/**
	 * Non-deleted players on one side of a challenge. isTeamA is compared with the teama column,
	 * so true selects side A and false selects side B.
	 */
	@Query(nativeQuery = true,
			value = "SELECT tp.* FROM team_players tp " +
					"WHERE tp.deleted = false " +
					"AND tp.id IN " +
					" (SELECT cp.team_player_id FROM challenge_participants cp " +
					" WHERE cp.challenge_id = :challengeId AND teama = :isTeamA AND cp.deleted = false)",
			countQuery = countQuery)
	 List<TeamPlayer> findByChallengeIdAndIsTeamA(@Param("challengeId")Long challengeId, @Param("isTeamA")Boolean isTeamA);



	/**
	 * Counts only Approved, non-deleted members.
	 */
	@Query(nativeQuery = true,
			value = "SELECT COUNT(tp.id) FROM team_players tp WHERE tp.team_id = :teamId AND tp.status = 'Approved' AND tp.deleted = false")
	Integer countTeamPlayers(Long teamId);

	@Query(nativeQuery = true, value = "SELECT * FROM team_players tp WHERE " +
			" tp.team_id = :teamId AND tp.team_player_role = 'Captain' AND tp.deleted = false")
	List<TeamPlayer> findAllTeamCaptains(@Param("teamId") Long teamId);


	/**
	 * Returns user ids, not team player ids. A user who captains two listed teams appears twice,
	 * because there is no DISTINCT.
	 */
	@Query(nativeQuery = true, value = "SELECT tp.user_id FROM team_players tp WHERE " +
			" tp.team_id IN (:teamIdList) AND tp.team_player_role = 'Captain' AND tp.deleted = false")
	List<Long> findAllTeamCaptainsIdsByInTeamIdList(@Param("teamIdList") List<Long> teamIdList);



	/**
	 * Optional allows at most one row, so a user with two qualifying memberships in the challenge
	 * makes the call throw.
	 */
	@Query(nativeQuery = true, value = "SELECT * FROM team_players tp WHERE " +
			" tp.user_id = :userId AND " +
			" tp.status = :status  AND " +
			" tp.deleted = false AND tp.id IN (SELECT cp.team_player_id FROM challenge_participants cp WHERE cp.challenge_id = :challengeId AND cp.deleted = false) ")
	Optional<TeamPlayer> findByUserIdAndChallengeIdAndStatus(Long userId ,  Long challengeId ,String status);


	/**
	 * Maps team player ids to user ids and skips soft-deleted players.
	 */
	@Query(nativeQuery = true, value = "SELECT tp.user_id FROM team_players tp WHERE\n" +
			"tp.id IN (:playerIdList)\n" +
			"AND tp.deleted = false\n")
    List<Long> findAllPlayersUserIdsByIdIn(@Param("playerIdList")List<Long> playerIdList);
}
