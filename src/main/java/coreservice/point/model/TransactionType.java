/*
 * Two transaction kinds used by rules and transactions, persisted by name.
 */
package coreservice.point.model;

public enum TransactionType {
    CR,
    DB
}
