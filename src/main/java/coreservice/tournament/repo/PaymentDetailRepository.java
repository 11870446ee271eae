/*
 * Reads the payment details a team submitted for a tournament, either as the full entity or as
 * just the stored document name.
 */
package coreservice.tournament.repo;

import coreservice.tournament.model.PaymentDetail;

import genericlibrary.lib.generic.GenericRepository;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PaymentDetailRepository extends GenericRepository<PaymentDetail> {

    /**
     * When several live rows exist for the tournament and team, ordering by id descending with
     * LIMIT 1 picks the document of the row with the highest id.
     */
    @Query(value = """
            SELECT pd.document FROM payment_details pd
            WHERE pd.tournament_id	=:tournamentId AND pd.team_id = :teamId AND pd.deleted = false
            ORDER BY pd.id DESC LIMIT 1
            """, nativeQuery = true)
    String getPaymentDetailDocumentName(Long tournamentId, Long teamId);

    Optional<PaymentDetail> findByTournamentIdAndTeamId(Long tournamentId, Long teamId);

}
