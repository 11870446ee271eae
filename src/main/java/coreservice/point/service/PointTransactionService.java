/*
 * Declares recording a points transaction for a user and action with an amount and
 * TransactionType, and paging a user's own transactions into a PageResponse.
 */
package coreservice.point.service;

import coreservice.global.dto.PageResponse;
import coreservice.point.model.Action;
import coreservice.point.model.TransactionType;

import genericlibrary.lib.generic.OpStatus;

import org.springframework.data.domain.Pageable;

public interface PointTransactionService {
    void persistTransaction(Long userId, Action action, Integer points, TransactionType type);

    OpStatus<PageResponse> getMyTransactions(Long userId, Pageable pageable);
}
