/*
 * Holds three String parts named main, content and extension.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BranchNumberModel implements Serializable {
    public String main;
    public String content;
    public String extension;
}
