/*
 * Record grouping an allowed flag with the action, the user's point record, a transaction type and
 * an amount.
 */
package coreservice.point.dto;

import coreservice.point.model.Action;
import coreservice.point.model.TransactionType;
import coreservice.point.model.UserPoint;

public record ActionValidationResponse(
        Boolean allowed, Action action, UserPoint userPoint,
        TransactionType type, Integer amount
) {}
