/*
 * Carries bank account details from a request and converts them into a BankAccount entity.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.BankAccount;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BankAccountDto {
    @NotBlank
    private String bankName;

    @NotBlank
    private String accountNumber;

    private String nameOfAccount;

    @NotBlank
    private String phoneNumber;

    /**
     * Copies the four fields one to one. nameOfAccount has no NotBlank rule, so it may be null or
     * empty here, while the other three are validated.
     */
    public BankAccount toBankAccount(){
        var bankAccount = new BankAccount();
        bankAccount.setBankName(this.bankName);
        bankAccount.setAccountNumber(this.accountNumber);
        bankAccount.setNameOfAccount(this.nameOfAccount);
        bankAccount.setPhoneNumber(this.phoneNumber);
        return bankAccount;
    }
}
