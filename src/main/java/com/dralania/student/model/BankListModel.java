/*
 * Holds one bank entry's id and name as Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BankListModel implements Serializable {

    public String id;
    public String name;
}
