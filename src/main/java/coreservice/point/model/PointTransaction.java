/*
 * Records one user's points movement in point_transactions: the user id, a TransactionType, an
 * integer amount and the Action that caused it. Unlike Action and ActionRule, it has no deleted
 * filter, so its queries return every row. PointTransactionRepository pages these rows per user.
 * PointTransactionService's persistTransaction takes the same four values as the constructor.
 */
package coreservice.point.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

@Entity(name = "point_transactions")
public class PointTransaction extends GenericEntity<PointTransaction> {
    @Column(nullable = false)
    private Long userId;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TransactionType type;

    @Column(nullable = false)
    private Integer amount;

    /**
     * Uses the JPA default eager fetch for many-to-one, so the Action is loaded with each
     * transaction, unlike the lazy link in Transaction.
     */
    @ManyToOne
    @JoinColumn(name = "action_id", referencedColumnName = "id")
    private Action action;

    @Override
    public void update(PointTransaction genericEntity) {

    }

    public PointTransaction(final Long userId,
                            final TransactionType type,
                            final Integer amount,
                            final Action action) {
        this.userId = userId;
        this.type = type;
        this.amount = amount;
        this.action = action;
    }

    public PointTransaction() {}

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setType(final TransactionType type) {
        this.type = type;
    }

    public void setAmount(final Integer amount) {
        this.amount = amount;
    }

    public void setAction(final Action action) {
        this.action = action;
    }

    public Long getUserId() {
        return userId;
    }

    public TransactionType getType() {
        return type;
    }

    public Integer getAmount() {
        return amount;
    }

    public Action getAction() {
        return action;
    }


}
