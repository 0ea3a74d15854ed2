/*
 * Serializable record of a user's number, name, role and avatar, two time strings and a focus_type
 * code, all kept as strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class FollowsModel  implements Serializable{
    public String user_number;
    public String user_name;
    public String user_role;
    public String fans_time;
    public String focus_time;
    public String avatar;
    public String focus_type; // 0,1:主动互相关注  2：被单向关注  3：对方主动关注自己
}
