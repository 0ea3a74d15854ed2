/*
 * Serializable discount window with int start, end and current times, string prices, a name, a
 * type and a remaining amount.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class LimitTimeDiscountModel implements Serializable{

    public int start_time;
    public int end_time;
    public String name;
    public String pre_price;
    public String discount_price;
    public int current_time;
    public String type;
    public String remain_amount;
}
