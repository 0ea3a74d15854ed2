/*
 * Serializable page of order search results: the purchases plus a Pager.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class OrderSearchListModel implements Serializable {

    public List<PurchaseModel> order_list;
    public Pager pager;

    public static class Pager implements Serializable {

        /**
         * total : 0
         * has_more : false
         * next_page : 1
         * current_page : 0
         * page_size : 20
         */

        public String total;
        /**
         * Only has_more is boolean; the total and page numbers are strings and need parsing.
         */
        public boolean has_more;
        public String next_page;
        public String current_page;
        public String page_size;
    }
}
