/*
 * Serializable description of a purchase action button, with a toString listing all four fields
 * for logging.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class PurchaseButtonModel implements Serializable {

    public String type;
    public String name;
    public String appeal_result_text;
    public boolean disabled;

    @Override
    public String toString() {
        return "PurchaseButtonModel{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", appeal_result_text='" + appeal_result_text + '\'' +
                ", disabled=" + disabled +
                '}';
    }
}
