/*
 * Payment methods a tournament can declare; createValidate requires BankTransfer.
 */
package coreservice.tournament.model;

public enum PaymentType {
    Cash, BankTransfer
}
