/*
 * Holds six int request codes, 2 through 7, each distinct so activity results can be told apart by
 * their code.
 */
package com.dralania.student.util;

public class RequestCodeConstants {
	/**
	 * 注册activity
	 */
	public static final int REGISTER_REQUESTCODE = 2;
	/**
	 * 选择地区的activity
	 */
	public static final int CHOOSE_COUNTRY_REQUESTCODE = 3;
	/**
	 * 忘记密码两次请求
	 */
	public static final int FORGET_PASS_TWO_REQUESTCODE = 4;
	
	/**
	 *语音验证码
	 */
	public static final int VOICE_VIRIFYCODE_REQUESTCODE = 5;
	/**
	 *登入
	 */
	public static final int LOING_REQUESTCODE = 6;
	
	/**
	 *视频详情
	 */
	public static final int VIDEO_DETAIL_REQUEST_CODE = 7;
}
