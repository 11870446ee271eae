/*
 * Pages and fetches challenge rows with native SQL, pairing each listing query with a count query
 * that repeats its WHERE clause so page totals match the rows returned. Filters combine the
 * deleted flag, challenge type, participation through team players, privacy, sport and date. Two
 * finders pick past-dated challenges by status.
 */
package coreservice.challenge.repo;

import coreservice.challenge.dto.ChallengeDto;
import coreservice.challenge.dto.MatchDto;
import coreservice.challenge.model.Challenge;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ChallengeRepository extends GenericRepository<Challenge>  {

	 /**
	  * For Team and Practice challenges the user must own a live team player that is a live
	  * participant. For Individual ones the user must be host or co-host. Any other type makes the
	  * CASE yield NULL, so 1 = NULL fails and the row is dropped.
	  */
	 String countQuery = "SELECT Count(c.id)  FROM challenges c " +
			" WHERE c.deleted = 0 AND 1 = (CASE WHEN c.type IN ('Team','Practice') THEN " +
			" c.id IN ( SELECT cp.challenge_id FROM challenge_participants cp WHERE cp.deleted = 0 AND " +
			"cp.team_player_id IN (SELECT tp.id AS tid FROM team_players tp where tp.user_id = :userId AND tp.deleted = 0 ) ) " +
			" WHEN c.type = 'Individual' THEN c.host_id = :userId OR c.co_host_id = :userId END )";

	/**
	 * The LEFT JOIN keeps challenges that have no result row and leaves result null there. The AS
	 * aliases are the names the ChallengeDto values are read from.
	 */
	@Query(value = "SELECT  c.id AS id, c.date_and_time AS dateAndTime, c.type AS type," +
			"c.host_id AS hostId, c.co_host_id AS coHostId, c.status AS status, c.area_id AS areaId, " +
			"c.sport_id AS sportId,c.host_rating AS hostRating,c.co_host_rating AS coHostRating, " +
			"cr.result AS result " +
			" FROM challenges c LEFT JOIN challenge_results cr ON c.id = cr.challenge_id" +
			" WHERE c.deleted = 0 AND 1 = (CASE WHEN c.type IN ('Team','Practice') THEN " +
			" c.id IN ( SELECT cp.challenge_id FROM challenge_participants cp WHERE cp.deleted = 0 AND " +
			"cp.team_player_id IN (SELECT tp.id AS tid FROM team_players tp where tp.user_id = :userId AND tp.deleted = 0 ) ) " +
			" WHEN c.type = 'Individual' THEN c.host_id = :userId OR c.co_host_id = :userId END )",
			countQuery = countQuery,
			nativeQuery = true)
	Page<ChallengeDto> findMyChallengesByUserId(Long userId, Pageable pageable);


	/**
	 * A null sportId makes the first test true, so every sport is counted; with sportId 3 only
	 * sport 3 rows are. Match challenges are never counted here.
	 */
	String countQueryAllPublicByPrivacyId =
			"SELECT Count(c.id)\n" +
			"FROM challenges c\n" +
			"WHERE c.privacy_id = :privacyId\n" +
			"AND c.type IN ('Individual','Team','Practice')\n" +
			"AND (:sportId is null or c.sport_id = :sportId)\n" +
			"AND c.deleted = false\n";

	/**
	 * This must keep the same WHERE clause as countQueryAllPublicByPrivacyId, or page totals drift
	 * from the rows returned.
	 */
	@Query(value =
			"SELECT  c.id AS id, c.date_and_time AS dateAndTime,\n" +
			"c.type AS type,c.host_id AS hostId,\n" +
			"c.co_host_id AS coHostId,\n" +
			"c.status AS status,\n" +
			"c.area_id AS areaId,\n" +
			"c.sport_id AS sportId,\n" +
			"c.host_rating AS hostRating,\n" +
			"c.co_host_rating AS coHostRating,\n" +
			"cr.result AS result\n" +
			"FROM challenges c LEFT JOIN challenge_results cr ON c.id = cr.challenge_id\n" +
			"WHERE c.privacy_id = :privacyId\n" +
			"AND c.type IN ('Individual','Team','Practice')\n" +
			"AND (:sportId is null or c.sport_id = :sportId)\n" +
			"AND c.deleted = false\n",
			countQuery = countQueryAllPublicByPrivacyId,
			nativeQuery = true)
	Page<ChallengeDto> findAllPublicByPrivacyId(Long privacyId, Long sportId, Pageable pageable);


	/**
	 * No type filter applies, and a missing or deleted challenge yields null rather than a row.
	 */
	@Query(value =
			"SELECT  c.id AS id, c.date_and_time AS dateAndTime,\n" +
					"c.type AS type,c.host_id AS hostId,\n" +
					"c.co_host_id AS coHostId,\n" +
					"c.status AS status,\n" +
					"c.area_id AS areaId,\n" +
					"c.sport_id AS sportId,\n" +
					"c.host_rating AS hostRating,\n" +
					"c.co_host_rating AS coHostRating,\n" +
					"cr.result AS result\n" +
					"FROM challenges c LEFT JOIN challenge_results cr ON c.id = cr.challenge_id\n" +
					"WHERE c.id = :challengeId\n" +
					"AND c.deleted = false\n",
			nativeQuery = true)
	ChallengeDto findByChallengeId(Long challengeId);




	/**
	 * CURDATE() is today at midnight. With isPast false, a challenge at 15:00 today counts as
	 * upcoming; with isPast true it does not. One set exactly at midnight today matches both. Team
	 * membership comes from cp.team_id.
	 */
	String countQueryForUpcomingChallenges =
			"SELECT COUNT(c.id)\n" +
			"FROM challenges c\n" +
			"WHERE c.deleted = false AND 1 = (CASE WHEN :isPast = true THEN c.date_and_time <= CURDATE() WHEN :isPast = false THEN c.date_and_time >= CURDATE() END) AND c.type IN ('Team', 'Practice', 'Match') AND\n" +
			"c.id IN ( SELECT cp.challenge_id FROM challenge_participants cp WHERE cp.deleted = 0 AND cp.team_id = :teamId)\n";

	/**
	 * Unlike the other listings, sport and result are not selected, so those columns are absent
	 * from these rows.
	 */
	@Query(value =
			"SELECT  c.id AS id, c.date_and_time AS dateAndTime,\n" +
			"c.type AS type,c.host_id AS hostId,\n" +
			"c.co_host_id AS coHostId,\n" +
			"c.status AS status,\n" +
			"c.area_id AS areaId,\n" +
			"c.host_rating AS hostRating,\n" +
			"c.co_host_rating AS coHostRating\n" +
			"FROM challenges c\n" +
			"WHERE c.deleted = false AND 1 = (CASE WHEN :isPast = true THEN c.date_and_time <= CURDATE() WHEN :isPast = false THEN c.date_and_time >= CURDATE() END) AND c.type IN ('Team', 'Practice', 'Match') AND\n" +
			"c.id IN ( SELECT cp.challenge_id FROM challenge_participants cp WHERE cp.deleted = 0 AND cp.team_id = :teamId)\n",
			countQuery = countQueryForUpcomingChallenges,
			nativeQuery = true)
	Page<ChallengeDto> findUpcomingChallengesByTeamId(Long teamId, boolean isPast, Pageable pageable);


	/**
	 * NOW() includes the time, so a challenge dated earlier today already qualifies; status is
	 * matched exactly as passed.
	 */
	@Query(value = "SELECT c.* FROM challenges c WHERE c.co_host_id IS NULL AND c.status = :status AND c.date_and_time < NOW()", nativeQuery = true)
	List<Challenge> findByStatusAndCoHostIsNull(String status);

	/**
	 * Tournament membership comes from tournament_matches rather than participants, and only Match
	 * challenges count. Dates split as in countQueryForUpcomingChallenges.
	 */
	String countQueryForUpcomingChallengesByTournamentId =
			"SELECT COUNT(c.id)\n" +
					"FROM challenges c\n" +
					"WHERE c.deleted = false AND 1 = (CASE WHEN :isPast = true THEN c.date_and_time <= CURDATE() WHEN :isPast = false THEN c.date_and_time >= CURDATE() END) AND c.type = 'Match' AND\n" +
					"c.id IN ( SELECT tm.challenge_id FROM tournament_matches tm WHERE tm.tournament_id = :tournamentId)\n";

	/**
	 * Here host_id and co_host_id are looked up in teams, with each correlated subquery returning
	 * one column. A null co_host_id gives a null coHostName and coHostProfilePicture.
	 */
	@Query(value =
			"SELECT  c.id AS id, c.date_and_time AS dateAndTime,\n" +
			"c.type AS type,c.host_id AS hostId,\n" +
					"c.co_host_id AS coHostId,\n" +
					"c.status AS status,\n" +
					"c.area_id AS areaId,\n" +
					"c.host_rating AS hostRating,\n" +
					"c.co_host_rating AS coHostRating,\n" +
					"c.location AS location,\n" +
					"c.created_by AS createdBy,\n" +
					"(SELECT name from teams where id = c.host_id) AS hostName,\n" +
					"(SELECT profile_picture from teams where id = c.host_id) AS hostProfilePicture,\n" +
					"(SELECT name from teams where id = c.co_host_id) AS coHostName,\n" +
					"(SELECT profile_picture from teams where id = c.co_host_id) AS coHostProfilePicture\n" +
			"FROM challenges c\n" +
			"WHERE c.deleted = false AND 1 = (CASE WHEN :isPast = true THEN c.date_and_time <= CURDATE() WHEN :isPast = false THEN c.date_and_time >= CURDATE() END) AND c.type = 'Match' AND\n" +
			"c.id IN ( SELECT tm.challenge_id FROM tournament_matches tm WHERE tm.tournament_id = :tournamentId)\n",
			countQuery = countQueryForUpcomingChallengesByTournamentId,
			nativeQuery = true)
	Page<MatchDto> findUpcomingChallengesByTournamentId(Long tournamentId, boolean isPast, Pageable pageable);



	/**
	 * The Optional is empty when the id does not belong to a live Match challenge. The result join
	 * and team subqueries work as in the schedule query.
	 */
	@Query(value =
			"SELECT  c.id AS id, c.date_and_time AS dateAndTime,\n" +
					"c.type AS type,c.host_id AS hostId,\n" +
					"c.co_host_id AS coHostId,\n" +
					"c.status AS status,\n" +
					"c.area_id AS areaId,\n" +
					"c.host_rating AS hostRating,\n" +
					"c.co_host_rating AS coHostRating,\n" +
			"c.location AS location,\n" +
			"c.created_by AS createdBy,\n" +
			"cr.result AS result,\n" +
					"(SELECT name from teams where id = c.host_id) AS hostName,\n" +
					"(SELECT profile_picture from teams where id = c.host_id) AS hostProfilePicture,\n" +
					"(SELECT name from teams where id = c.co_host_id) AS coHostName,\n" +
					"(SELECT profile_picture from teams where id = c.co_host_id) AS coHostProfilePicture\n" +
			"FROM challenges c\n" +
			"LEFT JOIN challenge_results cr ON c.id = cr.challenge_id\n" +
			"WHERE c.deleted = false AND c.type = 'Match' AND\n" +
			"c.id = :matchId\n",
			nativeQuery = true)
	Optional<MatchDto> findTournamentMatchById(Long matchId);


	/**
	 * Selects two groups of past-dated challenges: Open ones that never got a co-host, and Ready
	 * ones whether or not they have a co-host. Like findByStatusAndCoHostIsNull, it compares
	 * against NOW().
	 */
	@Query(value = "SELECT c.* FROM challenges c WHERE (c.co_host_id IS NULL AND c.status = 'Open' AND c.date_and_time < NOW())\n" +
			"OR (c.status = 'Ready' AND c.date_and_time < NOW())\n", nativeQuery = true)
	List<Challenge> findExpiredOrResult();
}
