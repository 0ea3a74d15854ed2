/*
 * Holds one named region entry with its id, level, display order and hidden flag, all as Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 省会地址
 */
public class AddressModel implements Serializable {
    public String display_order;
    public String hidden;
    public String id;
    public String level;
    public String name;
}
