/*
 * Callback that delivers every search filter value, both page numbers and the keyword when the
 * filter screen changes.
 */
package com.dralania.student.listener;

public interface SearchScreenChangeListener {

    public void screenChange(String sub, int status, String localName, String local, String scheduleName,
                             String symbol, String order, String price, String grade, String price_symbol, int page, int child_page, String keyword,String extra);
}
