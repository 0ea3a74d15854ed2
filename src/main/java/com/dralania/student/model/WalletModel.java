/*
 * Wraps a wallet response built on the pay SDK's base result type. The data field groups account,
 * bank, extra, withdrawal, debt and withdrawal-limit sections, each in a small Serializable
 * holder. CACHE_KEY names the slot where a wallet snapshot is cached, and it differs from the key
 * used for the record list.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class WalletModel extends com.baijiahulian.pay.sdk.api.model.BaseResultModel implements Serializable {
    public static final String CACHE_KEY = "wallet_info";
    public Data data;

    public static class Data implements Serializable {
        public Account_info account_info;
        public Bank bank;
        public Extra_info extra_info;
        /**
         * Reuses Account_info, so withdrawal figures share the same income, balance, card and
         * account fields as account_info.
         */
        public Account_info drawcash_info;
        public Owe owe;
        public Draw_limit draw_cash_limit;
    }

    public static class Draw_limit implements Serializable {
        public int drawLimit;
        public int drawLeft;
    }

    public static class Owe implements Serializable {
        public String msg;
        public String url;
        /**
         * Unlike the account amounts, which are strings, this amount is held as a double.
         */
        public double owemoney;
    }

    public static class Account_info implements Serializable {
        public String income;
        public String expected_earning;
        public ResultDataBankCardModel bank_card;
        public UserAccountModel account;
        public String week_income;
        public String month_income;
        public String balance;
        /**
         * This flag is an int, not a boolean.
         */
        public int is_tx;
    }

    public static class Extra_info implements Serializable {
        public String coupon_count;
    }

    public static class Bank implements Serializable {
        public List<BankItem> withdraw_list;
    }

    public static class BankItem implements Serializable {
        public String bank_no;
    }
}
