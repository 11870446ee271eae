/*
 * Team queries for search, listing, detail and statistics. Native queries return projections whose
 * fields are bound from the column aliases. Each paged native query pairs with a count string that
 * repeats its WHERE clause, so page totals match the content. Nullable filters use ':x is null or
 * column = :x', so a caller passes null to skip that filter.
 */
package coreservice.team.repo;

import coreservice.global.dto.TeamBasicInfo;
import coreservice.team.dto.TeamAboutDto;
import coreservice.team.dto.TeamListResponse;
import coreservice.team.dto.TeamResponse;
import coreservice.team.model.Team;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TeamRepository extends GenericRepository<Team> {

	/**
	 * Keeps teams whose age range lies inside the requested one. For example, a request of 10..20
	 * keeps a 12..18 team but drops an 8..18 team, because 8 is below 10.
	 */
	Page<Team> findAllBySportIdAndMinAgeIsGreaterThanEqualAndMaxAgeIsLessThanEqualAndPrivacyIdEquals(Long sportId, Integer minAge, Integer maxAge, Long privacyId, Pageable pageable);

	/**
	 * Returns null when no team has the id, and soft-deleted teams are not excluded.
	 */
	@Query(nativeQuery = true, value = "SELECT t.name FROM teams t WHERE t.id = :teamId")
	String getTeamNameByTeamId(Long teamId);

	String countQueryMyTeams = "SELECT COUNT(t.id) FROM teams t " +
			"LEFT JOIN team_players tp ON t.id = tp.team_id  WHERE " +
			"(:role is null or tp.team_player_role = :role) AND " +
			"tp.user_id = :userId AND " +
			"tp.deleted = false AND tp.status = 'Approved' AND " +
			"t.deleted = false";

	/**
	 * Lists teams where the user is an Approved, non-deleted member. A null role accepts any role.
	 * The WHERE on tp columns drops teams without a matching membership, so the LEFT JOIN acts as
	 * an inner join.
	 */
	@Query(nativeQuery = true, value = "SELECT t.id AS id, t.name AS name, t.min_age AS minAge, t.max_age AS maxAge, " +
			"t.profile_picture AS profilePicture, t.area_id AS areaId, t.gender_id AS genderId, t.sport_id AS sportId, " +
			"t.privacy_id AS privacyId " +
			"FROM teams t " +
			"LEFT JOIN team_players tp ON t.id = tp.team_id  WHERE " +
			"(:role is null or tp.team_player_role = :role) " +
			"AND tp.user_id = :userId AND " +
			"tp.deleted = false AND tp.status = 'Approved' AND " +
			"t.deleted = false", countQuery = countQueryMyTeams)
	Page<TeamListResponse> getMyTeamsPageProjected(Long userId, String role, Pageable pageable);

	/**
	 * Returns null when the id is absent, and the deleted flag is not checked.
	 */
	@Query(nativeQuery = true, value = "SELECT t.id AS id, t.name AS name, t.min_age AS minAge, t.max_age AS maxAge, " +
			"t.profile_picture AS profilePicture, t.area_id AS areaId, t.gender_id AS genderId, t.sport_id AS sportId, " +
			"t.about AS about, t.privacy_id AS privacyId, t.max_num_of_players AS MaxNumOfPlayers " +
			"FROM teams t " +
			"WHERE t.id = :teamId " +
			"LIMIT 1")
	TeamResponse getTeamProjected(Long teamId);

	String countQueryPublicTeams = "SELECT COUNT(t.id)  FROM teams t WHERE  ( " +
			"(:sportId is null or t.sport_id = :sportId) " +
			"AND (:search is null or t.name LIKE CONCAT('%',:search,'%')) AND t.privacy_id = :publicPrivacyId  )";

	/**
	 * Public listing: privacy must equal publicPrivacyId. A null sportId or search skips that
	 * filter. Otherwise search matches anywhere in the name, so 'ion' matches 'Lions', and an
	 * unescaped % or _ in search acts as a wildcard.
	 */
	@Query(nativeQuery = true, value = "SELECT t.id AS id , t.name AS name, t.min_age AS minAge, " +
			"t.max_age AS maxAge, t.profile_picture AS profilePicture, t.area_id AS areaId, t.gender_id AS genderId, " +
			"t.sport_id AS sportId, t.privacy_id AS privacyId " +
			"FROM teams t WHERE  ( " +
			"(:sportId is null or t.sport_id = :sportId) " +
			"AND (:search is null or t.name LIKE CONCAT('%',:search,'%')) AND t.privacy_id = :publicPrivacyId  )"
	, countQuery = countQueryPublicTeams)
	Page<TeamListResponse> getPublicTeamsPageProjected(String search, Long sportId, Long publicPrivacyId, Pageable pageable);


	/**
	 * Builds the about view in one row. numOfJoinedPlayers counts Approved, non-deleted members.
	 * matches counts Completed Team or Match challenges hosted or co-hosted by any of the team's
	 * players. For wins and loses, the CASE reads the teama flag of the team's hosting participant
	 * in each result's challenge and turns 1 into 'WinA' and 0 into 'WinB'. wins counts results
	 * equal to that value and loses counts results that differ. For example, a team on side A with
	 * result 'WinB' adds one loss.
	 */
	@Query(nativeQuery = true,
	value = "SELECT t.min_age AS minAge, t.max_age AS maxAge, t.max_num_of_players As maxNumOfPlayers,\n" +
			"(SELECT COUNT(tp.id) FROM team_players tp where tp.team_id = :teamId AND tp.status = 'Approved' AND " +
			" deleted = false) as numOfJoinedPlayers,\n" +
			"t.gender_id AS genderId, t.about AS about, t.sport_id AS sportId, t.area_id AS areaId,\n" +
			"\n" +
			"(\n" +
			"SELECT COUNT(c.id) FROM challenges c\n" +
			"WHERE c.status = 'Completed' AND c.type IN ('Team', 'Match')\n" +
			"AND (c.host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND deleted = false)\n" +
			"OR\n" +
			"c.co_host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND deleted = false))\n" +
			") AS matches,\n" +
			"\n" +
			"(\n" +
			"SELECT COUNT(cr.id) FROM challenge_results cr LEFT JOIN challenges c on cr.challenge_id = c.id\n" +
			"WHERE cr.result = (\n" +
			"CASE WHEN 1 in( (SELECT cps.teama FROM challenge_participants cps LEFT JOIN challenges c on cps.challenge_id = c.id" +
			" AND (c.host_id = cps.team_player_id OR c.co_host_id = cps.team_player_id) " +
			"WHERE c.type IN ('Team', 'Match') AND cps.challenge_id = cr.challenge_id AND cps.team_id = :teamId AND cps.deleted = false)) THEN 'WinA'\n" +
			"WHEN 0 = ((SELECT cps.teama FROM challenge_participants cps LEFT JOIN challenges c on cps.challenge_id = c.id " +
			"AND (c.host_id = cps.team_player_id OR c.co_host_id = cps.team_player_id) " +
			"WHERE c.type IN ('Team', 'Match') AND cps.challenge_id = cr.challenge_id AND cps.team_id = :teamId AND cps.deleted = false)) THEN 'WinB' END)\n" +
			"AND c.type IN ('Team', 'Match')\n" +
			"AND (c.host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND c.deleted = false)\n" +
			"OR\n" +
			"c.co_host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND c.deleted = false))\n" +
			") AS wins,\n" +
			"\n" +
			"(\n" +
			"SELECT COUNT(cr.id) FROM challenge_results cr LEFT JOIN challenges c on cr.challenge_id = c.id\n" +
			"WHERE cr.result != (\n" +
			"CASE WHEN 1 in( (SELECT cps.teama FROM challenge_participants cps LEFT JOIN challenges c on cps.challenge_id = c.id" +
			" AND (c.host_id = cps.team_player_id OR c.co_host_id = cps.team_player_id) " +
			"WHERE c.type IN ('Team', 'Match') AND cps.challenge_id = cr.challenge_id AND cps.team_id = :teamId AND cps.deleted = false)) THEN 'WinA'\n" +
			"WHEN 0 = ((SELECT cps.teama FROM challenge_participants cps LEFT JOIN challenges c on cps.challenge_id = c.id " +
			"AND (c.host_id = cps.team_player_id OR c.co_host_id = cps.team_player_id) " +
			"WHERE c.type IN ('Team', 'Match') AND cps.challenge_id = cr.challenge_id AND cps.team_id = :teamId AND cps.deleted = false)) THEN 'WinB' END)\n" +
			"AND c.type IN ('Team', 'Match')\n" +
			"AND (c.host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND c.deleted = false)\n" +
			"OR\n" +
			"c.co_host_id IN (SELECT tp.id FROM team_players tp WHERE tp.team_id = :teamId AND c.deleted = false))\n" +
			") AS loses\n" +
			"\n" +
			"FROM teams t\n" +
			"where t.id = :teamId\n")
	Optional<TeamAboutDto> findTeamAbout(Long teamId);


	/**
	 * Teams that are missing or soft-deleted are absent from the result, so it can be shorter than
	 * the id list.
	 */
	@Query(nativeQuery = true, value = "SELECT t.id AS teamId , t.name AS name,\n" +
			"t.profile_picture AS profilePicture\n" +
			"FROM teams t WHERE t.deleted = false AND t.id IN (:teamsIdList)\n")
    List<TeamBasicInfo> findTeamBasicInfoByTeamIdList(List<Long> teamsIdList);

}
