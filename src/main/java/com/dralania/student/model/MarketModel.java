/*
 * Serializable holder for one priced market entry: tag, current and previous price, start and end
 * times as text, a countdown string and an integer status.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class MarketModel implements Serializable {

    public String tag_name;
    public String price;
    public String pre_price;
    public String start_time;
    public String end_time;
    public String countdown_time_str;
    public int market_status;

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "MarketModel [tag_name=" + tag_name + ", price=" + price
                + ", pre_price=" + pre_price + ", start_time=" + start_time
                + ", end_time=" + end_time + ", countdown_time_str="
                + countdown_time_str + ", market_status=" + market_status + "]";
    }
}
