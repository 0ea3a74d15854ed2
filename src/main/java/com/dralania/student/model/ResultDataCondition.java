/*
 * Serializable holder with a single int field, aaaa, used as named.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ResultDataCondition implements Serializable{
    public int aaaa;
}
