/*
 * A banner with text, an int type and a url; not Serializable.
 */
package com.dralania.student.model;

public class TopBanner {

    public String text;
    public int type;
    public String url;
}
