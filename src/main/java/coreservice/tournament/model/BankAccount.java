/*
 * Persists bank details for a tournament and checks whether a tournament may have them. The
 * unique, non-null join column ties each account to exactly one tournament and allows at most one
 * account per tournament. Rows marked deleted are left out of queries.
 */
package coreservice.tournament.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity(name = "bank_accounts")
@Where(clause = "deleted=false")
public class BankAccount extends GenericEntity<BankAccount> {

    @Column(nullable = false)
    private String bankName;
    @Column(nullable = false)
    private String accountNumber;
    private String nameOfAccount;
    @Column(nullable = false)
    private String phoneNumber;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(
            name = "tournament_id",
            referencedColumnName = "id",
            nullable = false,
            unique = true
    )
    private Tournament tournament;

    @Override
    public void update(final BankAccount account){
        this.bankName = account.getBankName();
        this.accountNumber = account.getAccountNumber();
        this.nameOfAccount = account.getNameOfAccount();
        this.phoneNumber = account.getPhoneNumber();
    }
    /**
     * Returns 0 for a Paid tournament paying by BankTransfer, -27 for a Paid one using Cash, and
     * -28 for any other tournament type. The type, and for Paid also the payment type, must be
     * set.
     */
    public int createValidate(@NotNull Tournament tournament){
        if(tournament.getType().equals(TournamentType.Paid)){
            if(!tournament.getPaymentType().equals(PaymentType.BankTransfer)){
                return -27;
            }
        }else {
            return -28;
        }
        return 0;
    }
}
