/*
 * Reads a tournament's prizes, either one entity by id or all of them as lightweight projections.
 */
package coreservice.tournament.repo;

import coreservice.tournament.dto.TournamentPrizeDto;
import coreservice.tournament.model.TournamentPrize;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TournamentPrizeRepository extends GenericRepository<TournamentPrize> {

    /**
     * Requiring both ids means a prize id that belongs to another tournament finds no match.
     */
    TournamentPrize findByIdAndTournamentId(Long id, Long tournamentId);

    /**
     * Returns only the id, title and body of non-deleted prizes.
     */
    @Query(value = """
                SELECT tp.id AS id, tp.title AS title, tp.body AS body FROM tournament_prizes tp
                WHERE tp.tournament_id = :tournamentId AND tp.deleted = false
                """, nativeQuery = true)
    List<TournamentPrizeDto> findByTournamentId(Long tournamentId);
}
