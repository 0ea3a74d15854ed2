/*
 * A user's wallet: balance, frozen money, withdrawal count and limits, all strings, plus
 * has_password, a prize ExbitionModel, scholarship and text fields; toString prints every field.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class UserAccountModel implements Serializable {
    public String balance;
    public String freeze_money;
    public String available_withdraw_count;
    public boolean has_password;
    public ExbitionModel prize;
    public String scholarship;
    public String info;
    public String week_times;//每周限提现次数
    /**
     * The limits arrive as strings, so comparing an amount against min_money or max_money needs
     * parsing first, which fails on null or non-numeric text.
     */
    public String min_money; //每笔提现最小值
    public String max_money; //每笔提现最大值
    public String detail_info; //提现页面描述文案


    @Override
    public String toString() {
        return "UserAccountModel [balance=" + balance + ", freeze_money="
                + freeze_money + ", available_withdraw_count="
                + available_withdraw_count + ", has_password=" + has_password
                + ", prize=" + prize + ", scholarship=" + scholarship
                + ", info=" + info + ", week_times=" + week_times
                + ", min_money=" + min_money
                + ", max_money=" + max_money
                + ", detail_info=" + detail_info + "]";
    }

    public boolean isHas_password() {
        return has_password;
    }
}
