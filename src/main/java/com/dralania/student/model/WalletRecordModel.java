/*
 * Wraps one page of wallet transaction records on top of the pay SDK's base result fields.
 * CACHE_KEY gives it a cache slot separate from WalletModel's. Each record keeps its amounts,
 * colours and times as strings for display.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class WalletRecordModel extends com.baijiahulian.pay.sdk.api.model.BaseResultModel implements Serializable {
    public static final String CACHE_KEY = "wallet_record_info";

    public Result data;

    public static class Result implements Serializable {
        public List<Data> records;
        /**
         * Held as an int, not a boolean, so callers compare it against a number.
         */
        public int has_more;
        public String sum;
    }

    public static class Data implements Serializable {
        public String op_desc;
        public String op_money;
        public String record_id;
        public String op_status_color;
        public String op_type;
        public String url;
        public String income;
        public String settlement;
        public String create_time;
        public String op_money_color;
        public String op_type_name;
        public String op_info_original;
        public String purchase_id;
    }
}
