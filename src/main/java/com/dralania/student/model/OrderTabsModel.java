/*
 * Serializable counts and icons for four order tabs.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class OrderTabsModel implements Serializable {

	/**
	 * t1 ~ t4: 每个tab的 count 和 icon_url
	 */
	public OrderTabModel t1;
	public OrderTabModel t2;
	public OrderTabModel t3;
	public OrderTabModel t4;

   /**
    * An inner class, not a static one, so creating an instance needs an enclosing OrderTabsModel;
    * only t3 has a getter.
    */
   public class OrderTabModel implements Serializable{
	   public int count;
	   public String icon_url;

	   public int getCount() {
		   return count;
	   }
    }

    public OrderTabModel getT3() {
        return t3;
    }
}
