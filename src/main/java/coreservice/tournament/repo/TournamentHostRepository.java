/*
 * Answers who hosts a tournament: derived methods test for or fetch one user's host record, and a
 * native query lists the user id of every live host.
 */
package coreservice.tournament.repo;

import coreservice.tournament.model.TournamentHost;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TournamentHostRepository extends GenericRepository<TournamentHost> {

    boolean existsByUserIdAndTournamentId(Long userId, Long tournamentId);

    Optional<TournamentHost> findFirstByUserIdAndTournamentId(Long userId, Long tournamentId);

    /**
     * Only rows with deleted = false are returned, so a removed host drops out of this list.
     */
    @Query(value = """
            SELECT th.user_id FROM tournament_hosts th WHERE
            th.deleted = false AND
            th.tournament_id = :tournamentId
            """, nativeQuery = true)
    List<Long> findHostsUserIdsByTournamentId(Long tournamentId);

}
