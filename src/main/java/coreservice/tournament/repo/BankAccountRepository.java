/*
 * Looks up the bank account linked to a tournament, either as an entity or as the payment details
 * a payer needs for its entry fee.
 */
package coreservice.tournament.repo;

import coreservice.tournament.dto.PaymentInfo;
import coreservice.tournament.model.BankAccount;
import coreservice.tournament.model.Tournament;

import genericlibrary.lib.generic.GenericRepository;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BankAccountRepository extends GenericRepository<BankAccount> {
    boolean existsByTournament(Tournament tournament);

    /**
     * The tournament's deleted flag sits in the join condition, so a soft-deleted tournament
     * leaves t.id null and the WHERE on t.id drops the row; the result is empty unless both rows
     * are live.
     */
    @Query(value = """
            SELECT ba.bank_name AS bankName, ba.account_number AS accountNumber, ba.name_of_account AS nameOfAccount, ba.phone_number AS phoneNumber, t.entry_fee AS totalAmount
            FROM bank_accounts ba LEFT JOIN tournaments t ON t.id = ba.tournament_id AND t.deleted = false
            WHERE t.id = :tournamentId AND ba.deleted = false
            """, nativeQuery = true)
    Optional<PaymentInfo> findTournamentPaymentInfo(Long tournamentId);

    Optional<BankAccount> findFirstByTournamentId(Long tournamentId);

}
