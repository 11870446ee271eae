/*
 * Maps a points rule to the action_rules table, tying one Action through the action_id column to a
 * TransactionType and an integer amount. Rows flagged deleted are hidden from Hibernate-generated
 * queries. ActionRuleRepository's native queries filter that column themselves and project rules
 * into ActionRuleDto rows.
 */
package coreservice.point.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Where;

@Entity(name = "action_rules")
@Where(clause = "deleted=false")
public class ActionRule extends GenericEntity<ActionRule> {
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TransactionType type;

    @Column(nullable = false)
    private Integer amount;

    /**
     * Loaded lazily, so the Action is a proxy until touched and must be read while the persistence
     * session is open; the join column is declared nullable.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "action_id", referencedColumnName = "id")
    private Action action;

    @Override
    public void update(ActionRule genericEntity) {

    }

    public ActionRule(final TransactionType type, final Integer amount, final Action action) {
        this.type = type;
        this.amount = amount;
        this.action = action;
    }

    public ActionRule() {}

    public void setType(final TransactionType type) {
        this.type = type;
    }

    public void setAmount(final Integer amount) {
        this.amount = amount;
    }

    public void setAction(final Action action) {
        this.action = action;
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
