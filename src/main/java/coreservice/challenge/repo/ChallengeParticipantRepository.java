/*
 * Reads challenge participant rows by challenge, side and team player, and finds users who would
 * appear twice on one side of a challenge.
 */
package coreservice.challenge.repo;

import coreservice.challenge.model.ChallengeParticipant;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ChallengeParticipantRepository extends GenericRepository<ChallengeParticipant> {

	/**
	 * Deleted rows and rows on the other side are excluded.
	 */
	@Query( value =
			"SELECT cp.* FROM challenge_participants cp " +
			"WHERE cp.challenge_id = :challengeId " +
			" AND cp.team_player_id IN (:playersIdList) AND teama = :isTeamA AND deleted = false", nativeQuery = true)
	List<ChallengeParticipant> getByChallengeIdAndPlayersIdsAndIsTeamA(Long challengeId, List<Long> playersIdList, Boolean isTeamA);


	/**
	 * UNION ALL keeps duplicates so that HAVING COUNT(*) > 1 can catch them: if listed player 5
	 * belongs to user 10, who already has a live row on the isTeamA side, user 10 is counted twice
	 * and returned.
	 */
	@Query( value =
			"SELECT user_id FROM (\n" +
					"SELECT user_id FROM `team_players` WHERE id IN (:playersIdList)\n" +
					"UNION ALL\n" +
					"SELECT tp.user_id FROM team_players tp WHERE id IN\n" +
					"(SELECT cp.team_player_id FROM challenge_participants cp WHERE cp.challenge_id = :challengeId\n" +
					"AND teama = :isTeamA AND deleted = false )\n" +
					") u\n" +
					"GROUP BY user_id\n" +
					"HAVING COUNT(*) > 1\n", nativeQuery = true)
	List<Long> findUserIdsPlayingInOtherTeam(List<Long> playersIdList, Long challengeId, Boolean isTeamA);

	List<ChallengeParticipant> findByChallengeIdAndTeamId(Long challengeId, Long teamId);

	List<ChallengeParticipant> findByChallengeIdAndTeamA(Long challengeId, Boolean teamA);

	List<ChallengeParticipant> findByChallengeId(Long challengeId);

}
