/*
 * Serializable saved bank card record. card_num already holds display text, so callers can show it
 * without further formatting. toString prints the fields, including those declared after it, but
 * leaves out icon_url.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ResultDataBankCardModel implements Serializable {
    public String id;               //bankcard+"_"+user_id
    public String user_id;
    public String bank_name;
    public String icon_url;
    public String card_num;          //拼接好的字符串： 中国建设银行(1234)
    public String region;
    public String card_open_location;

    @Override
    public String toString() {
        // Field order in Java does not matter here, so the fields declared below this method are
        // read normally.
        return "ResultDataBankCardModel [id=" + id + ", user_id=" + user_id + ", card_owner_name=" + card_owner_name
                + ", bank_name=" + bank_name + ", card_open_location=" + card_open_location + ", card_num="
                + card_num + ", create_time=" + create_time + ", bank_no=" + bank_no + ", region=" + region + "]";
    }

    public String card_owner_name;
    public String create_time ;
    public String  bank_no;

}
