package com.dralania.student.common;

import com.dralania.student.common.Constants;

/**
 * Each getter joins the base address at call time, so it always reads the current base constant.
 * All of them, update endpoints too, use the app's BASE_URL.
 */
public class StudentUrlConstant {

    /*
     * @功能描述 : 更新alpha渠道
     */
    public static String getAlphaUrl() {
        return Constants.BASE_URL + "sapi/v/callback/alpha";
    }

    /*
     * @功能描述 : 版本更新
     */
    public static String getCheckUpdateUrl() {
        return Constants.BASE_URL + "sapi/v/getNewestAppVersion";
    }

    /*
     * @功能描述 :发现
     */
    public static String getDiscovery() {
        return Constants.BASE_URL + "sapi/viewLogic/discovery/entry";
    }

    /*
     * @功能描述 :获取调换短地址
     */
    public static String getShortUrlUrl() {
        return Constants.BASE_URL + "sapi/shortUrl/getScheme";
    }

    /*
     * @功能描述 :获取兴趣阶段列表
     */
    public static String getStagePreferUrl() {
        return Constants.BASE_URL + "sapi/memberLogic/stagePrefer/list";
    }

    /*
     * @功能描述 :保存用户兴趣
     */
    public static String getSaveInterestLabelUrl() {
        return Constants.BASE_URL + "sapi/memberLogic/student/update";
    }
    /*
     * @功能描述 :学习状态悬浮球
     */
    public static String getSuspensionBallInfoUrl() {
        return Constants.BASE_URL + "sapi/classroom/currentLesson";
    }
    /*
     * @功能描述 :学生中心信息
     */
    public static String STUDENT_CENTER_INFO() {
        // Unlike the other paths, this one has no "sapi/" prefix.
        return Constants.BASE_URL + "student_center/info";
    }

}
