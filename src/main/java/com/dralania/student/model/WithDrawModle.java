/*
 * Pairs a bank card with an account for a withdrawal; toString labels its output
 * ResultDataWithDrawModle instead of the class name.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class WithDrawModle implements Serializable{

    public BankCardModel bank_card;
    public AccountModel account;

    @Override
    public String toString() {
        return "ResultDataWithDrawModle [bank_card=" + bank_card
                + ", account=" + account + "]";
    }

}
