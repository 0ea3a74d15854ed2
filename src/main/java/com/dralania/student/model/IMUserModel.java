/*
 * Serializable user record whose fields are all strings except user_number, which is a boxed Long
 * and can therefore be null.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class IMUserModel implements Serializable{

    public String user_id;
    public String user_name;
    public String user_role;
    public Long user_number;
    public String origin_type;
    public String update_time;
    public String name_header;
    public String avatar;
    public String remark_name;
	public String remark_header;
	public String focus_status;
	public String black_status;
	public String online_status;
}
