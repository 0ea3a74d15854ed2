package com.dralania.student.model;

public class MessageBodyModel {

	/**
	 * content 消息主体内容 type 消息类型： 100，纯文本信息； 200，直接跳转信息； 300，外联信息； 400，纯html本地跳转信息；
	 * 501，课表推送； 502，本地跳转新版；
	 */
	public String content;
	/**
	 * type is a primitive int, so a missing key reads as 0, which matches none of the codes listed
	 * above.
	 */
	public int type;
	
	public MessageBodyRedirectModel redirect;

}
