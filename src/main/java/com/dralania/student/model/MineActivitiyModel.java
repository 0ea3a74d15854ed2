/*
 * Serializable title and link pair; getUrl returns the stored link unchanged.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class MineActivitiyModel  implements Serializable{
	public String title;
	public String url;

    public String getUrl() {
        return url;
    }
}
