/*
 * Holds three int paging counters (total results, page and page size), each 0 until set, and
 * renders them in toString.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ResultDataPagerModel implements Serializable {

    public int result_total;
    public int page;
    public int page_size;

    @Override
    public String toString() {
        return "ResultDataPagerModel [result_total=" + result_total + ", page=" + page + ", page_size=" + page_size + "]";
    }
}
