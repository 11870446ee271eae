/*
 * Looks up the stored result of a challenge; findFirstByChallengeId returns one row for the
 * challenge id, or null if none exists.
 */
package coreservice.challenge.repo;

import coreservice.challenge.model.ChallengeResult;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ChallengeResultRepository extends GenericRepository<ChallengeResult> {

	ChallengeResult findFirstByChallengeId(Long challengeId);

}
