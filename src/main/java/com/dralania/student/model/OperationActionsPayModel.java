package com.dralania.student.model;

import java.io.Serializable;

public class OperationActionsPayModel implements Serializable{

	/**
	 * action 是操作命令：	share: 海报分享
						commission: 佣金
						commission: 去投诉
	
	 *  name 是名称：预约课程  付款  取消订单  申请退款
	 *  is_primary 是算不算代表主要操作
	 *  data 是最终给服务器的数据
	 */
	
	public String action;
	public String name;
	/**
	 * is_primary is primitive, so a missing key reads as false, meaning not primary.
	 */
	public boolean is_primary;
	public OperationActionsPayDataModel data; 
	
	@Override
	public String toString() {
		return "OperationActionsPayModel [action=" + action + ", name=" + name
				+ ", is_primary=" + is_primary + ", data=" + data + "]";
	} 
	
}
