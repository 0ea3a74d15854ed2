package com.dralania.student.model;

import com.dralania.student.util.BJUrl;

public class MessageBodyRedirectModel {

	/**
	 * query 接套课程的queryPrams purchase_id,serial_number 加entity
	 * 
	 * code 纯文本信息,为0，直接跳转信息：为数字---跳转动作 300，外联信息,为url, 400，为html_url 502 为 url
	 * 
	 * {"redirect": {"purcharse_id": 111, "query": "name=Bob&age=25",
	 * "serial_number":"213312321"}
	 * 
	 * "chat": {"name":"", entity":{"avatar":ihwwhi, "type":"teacher",
	 * "number":"", "edu":""}}, "url":"", "html_url":"", "code":"" }
	 * 
	 * code 的支持情况? { 存在 tab:false 无返回主页或存在 tab:true 有 返回主页，直接跳转 跳转并关闭所有Dialog：
	 * homework_list:成功回到作业列表 collect_list:成功回到收藏列表 student_course_list 成功回到课程列表
	 * schedule_list 成功回到课表列表 第二步
	 * 跳转并关闭所有Dialog：open_homework_detail考试完成回到作业详情页面 跳转回到相应的homeFramgent： 103 直拨
	 * 104 投诉 201 资料完善 跳转回到相应的toolFragment: 101 点评老师 101 点评机构 301 完善 302 充值 101
	 * setting/user_comment_list.htm 我的互动 关闭所有Dialog：回到首页：301 关闭所有dialog回到toolFragment首页
	 * }
	 */

	/**
	 * query 中的 chat_user
	 */
	public String gid;

	public String serial_number;

	public String query;

	public String purchase_id; // query 种分离出来的值

	public String class_course_number;

	public int code;
	
	/**
	 * Fills serial_number, purchase_id and gid from the query parameters serial_number,
	 * purchase_id and chat_user. This replaces whatever those fields held before. It does nothing
	 * when query is null.
	 */
	public void initModel() {
		if (query == null) {
			return;
		}
		BJUrl url = BJUrl.parseQuery(query);
		// Each cast assumes the parameter value is a String.
		serial_number = url.getParameters().get("serial_number");
		purchase_id = url.getParameters().get("purchase_id");
		gid = url.getParameters().get("chat_user");
	}

}
