package com.dralania.student.model;

/**
 * @ClassName: ShortUrlModel
 * @Package: com.dralania.student.model
 */

public class ShortUrlModel {
    /**
     * Both fields stay null until assigned.
     */
    public String source;
    public String scheme;
}
