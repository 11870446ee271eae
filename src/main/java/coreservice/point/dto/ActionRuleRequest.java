/*
 * Holds a validated action rule request and copies its transaction type and amount into a new
 * ActionRule.
 */
package coreservice.point.dto;

import coreservice.point.model.ActionRule;
import coreservice.point.model.TransactionType;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ActionRuleRequest {
    @NotNull(message = "action is required")
    private Long actionId;

    @NotNull(message = "type is required")
    private TransactionType type;

    @NotNull(message = "amount is required")
    @Positive(message = "amount must be positive")
    private Integer amount;

    /**
     * actionId is not set on the returned rule; only type and amount are copied.
     */
    public ActionRule toActionRule() {
        ActionRule actionRule = new ActionRule();
        actionRule.setType(this.type);
        actionRule.setAmount(this.amount);
        return actionRule;
    }
}
