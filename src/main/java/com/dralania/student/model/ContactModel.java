/*
 * Holds one contact or group entry for messaging, mixing user fields and group fields in one
 * Serializable object. Ids are boxed Long values, so they can be null and need a null check before
 * unboxing. role is an IMConstants.IMMessageUserRole enum, which Java serializes by name, and
 * group_auth nests another ContactModel.
 */
package com.dralania.student.model;

import com.baijiahulian.hermes.IMConstants;

import java.io.Serializable;

public class ContactModel implements Serializable {
	public Long easemob_username;
	public String avatar_url;
	public String user_name;
	public String groupname;
	public Long im_group_id;
	public IMConstants.IMMessageUserRole role;
	public String user_id;
	public String str_ctime;
	public String msg_status;
	public Long im_user_name;
	public String user_number;
	public int user_role; //角色(0:导入;1:课程;2:订单)
	public String mobile;
	public String str_begin_time; //开始上课时间
	public String desc;
	public String status; // 1  2  3 状态(1:一周后上课; 2:未开始; 3:班级已毕业)
	public String class_course_detail_url;
	public String sortLetters; //显示数据拼音的首字母
	public String alpha; // 'A'
	public String avatar; // 头像
	public boolean is_group_exit;
	public boolean is_group_disband;
	/**
	 * Count kept as a string, so arithmetic on it needs parsing first.
	 */
	public String member_count;
	public ContactModel group_auth;
	public boolean is_group_edit;
	public boolean is_joined;
}
