package com.dralania.student.model;

import java.io.Serializable;

public class MedalModel implements Serializable{

	/**
	 * desc 勋章描述
	 * type 勋章类型：HEART(心动值), LOVE(爱心值)
	 * logo 勋章URL
	 * url 跳转链接
	 * label 勋章标签：简单文字
	 * border_color 边框颜色
	 * text_color 文字颜色
	 */
	public String type;
	public String logo;
	public String url;
	public String desc;
	public String label;
	public String border_color;
	public String text_color;
}
