/*
 * Pages through the live score boards of one tournament as projections carrying the document and
 * its audit fields.
 */
package coreservice.tournament.repo;

import coreservice.tournament.dto.ScoreBoardDto;
import coreservice.tournament.model.ScoreBoard;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ScoreBoardRepository extends GenericRepository<ScoreBoard> {

    /**
     * Spring Data cannot derive a page total for a native query, so this count supplies it using
     * the same WHERE clause as the select; as an interface field it is a compile-time constant the
     * annotation can reference.
     */
    String countQueryFindScoreBoardByTournamentId = """
                SELECT
                COUNT(sb.id)
                FROM score_boards sb
                WHERE
                sb.tournament_id = :tournamentId AND sb.deleted = false
                """;

    /**
     * Soft-deleted boards are left out of both the rows and the count.
     */
    @Query(value = """
                SELECT
                sb.id,
                sb.document AS document,
                sb.created_at AS createdAt,
                sb.updated_at AS updatedAt,
                sb.created_by AS createdBy,
                sb.updated_by AS updatedBy
                FROM score_boards sb
                WHERE
                sb.tournament_id = :tournamentId AND sb.deleted = false
                """, countQuery = countQueryFindScoreBoardByTournamentId, nativeQuery = true)
    Page<ScoreBoardDto> findScoreBoardByTournamentId(Long tournamentId, Pageable pageable);

}
