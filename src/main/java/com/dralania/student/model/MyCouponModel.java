package com.dralania.student.model;

import java.io.Serializable;

public class MyCouponModel implements Serializable {

	/**
	 * coupon_name 优惠券名称 | Y coupon_url 优惠券说明 | Y coupon_type 优惠券类型：1-自己优惠券；2-2
	 * 课程优惠券 | Y balance 优惠券加密余额 | Y purchase_id 优惠券加密id，课程优惠券涉及 | N status
	 * 优惠券状态：1:可用|2:冻结|3:已使用 | Y effect_time 生效时间 | Y expire_time 有效期 | Y source
	 * 获得途径 | Y rules 优惠券使用规则 | Y total 全部，成功获得和失败获得 | Y ing 进行中优惠券 | Y succ
	 * 成功获得优惠券 | N expired 失败获得优惠券 | N status_name 我的课程中优惠券标签 | Y discount
	 * 我的课程中购买优惠券价格 | Y threshold_name 没优惠券，使用优惠券按钮左侧描述 | Y
	 */
	public String coupon_name;
	public String coupon_url;
	public int coupon_type;
	public int balance;
	public String purchase_id;
	/**
	 * Per the doc above, the status codes are 1 usable, 2 frozen and 3 used. A missing key leaves
	 * 0, which is none of these.
	 */
	public int status;
	public String effect_time;
	public String expire_time;
	public String source;
	/**
	 * rules and rules2 are separate arrays; nothing here merges one into the other.
	 */
	public String[] rules;
	public String total;
	public String ing;
	public String succ;
	public String expired;
	public String status_name;
	public String discount;
	public String threshold_name;
	public String[] rules2;

}
