/*
 * Getter-only view that pairs a user's point total with one rule's id, type and amount.
 */
package coreservice.point.dto;

import coreservice.point.model.TransactionType;

public interface UserPointsAndActionRule {
    Integer getUserPoints();
    Long getRuleId();
    TransactionType getRuleType();
    Integer getAmount();
}
