/*
 * Holds one location node of a tree: id, name, level, display order and hidden flag as Strings,
 * with child nodes of the same type in childs.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class BankLocationModel implements Serializable {
//     {          "id": "10",         "name": "北京",         "childs": [],         "display_order": "0",         "level": "1",         "hidden": "0"       }
	public String id;

	public String name;

	/**
	 * toString prints this list through its own toString, so it recurses into every nested node.
	 */
	public List<BankLocationModel> childs;
	
	public String display_order;

	public String level;

	public String hidden;

    @Override
    public String toString() {
        return "BankLocationModel [id=" + id + ", name=" + name + ", childs="
                + childs + ", display_order=" + display_order + ", level="
                + level + ", hidden=" + hidden + "]";
    }


}
