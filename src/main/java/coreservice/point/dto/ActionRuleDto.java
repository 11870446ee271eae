/*
 * Read-only rule view; the aspect matches getActionName against intercepted method names to pick
 * the rule.
 */
package coreservice.point.dto;

import coreservice.point.model.TransactionType;

public interface ActionRuleDto {
    Long getRuleId();
    Integer getAmount();
    TransactionType getType();
    String getActionName();
}
