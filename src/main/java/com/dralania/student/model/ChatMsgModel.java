/*
 * Holds one chat message as Strings: chat type, sender, group, receiver, message type, body,
 * extension fields, ids and timestamps.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

	/**
	 * 聊天信息
	 */
	public class ChatMsgModel implements Serializable{
		public String id;
		public String chart_type;// 聊天类型（单聊 群聊）,
		public String send_from ;//发送者 
		public String group_id ;// 群id
		public String send_to ;// 接收端 
		public String msg_type ;// 信息类型
		public String body ;// 文本，语音
		public String ext_type ;// 语音长度
		public String ext_date ;// 1 未阅读， 2已阅读
		public String msg_id ;
		public String created_at ;
		public String timestamp ;
		public String msg ;
		public String updated_at;
		/**
		 * BodyContain and Ext are inner classes, so creating one needs an enclosing ChatMsgModel,
		 * and neither implements Serializable.
		 */
		public class BodyContain{
			public List<EMMessageModel> bodies;
			public Ext ext;
		}
		public class Ext{
			public String a;
			public String n;
			public String r;
		}
	}
