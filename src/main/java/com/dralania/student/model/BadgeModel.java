/*
 * Holds three waiting counts as Strings under the JSON keys in the class comment; toString prints
 * them in the form BadgeModel [key=value, ...].
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * "wait_confirm_class": "0",
 * "wait_for_class": "0",
 * "wait_confirm": "0"
 */
public class BadgeModel implements Serializable {
    public String wait_confirm;
    public String wait_for_class;
    public String wait_confirm_class;

    @Override
    public String toString() {
        return "BadgeModel [wait_confirm=" + wait_confirm + ", wait_for_class="
                + wait_for_class + ", wait_confirm_class=" + wait_confirm_class
                + "]";
    }



}
