/*
 * Read-only getter view of a bank account plus a total amount, with no implementation in this
 * code.
 */
package coreservice.tournament.dto;

public interface PaymentInfo {
    String getBankName();
    String getAccountNumber();
    String getNameOfAccount();
    String getPhoneNumber();
    Double getTotalAmount();
}
