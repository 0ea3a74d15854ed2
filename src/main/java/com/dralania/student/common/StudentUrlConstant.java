package com.dralania.student.common;

import com.hk.sdk.common.constant.UrlConstant;

/**
 * Each getter joins the base address at call time, so it always reads the current base constant.
 * Update endpoints use BASE_UPDATE_URL and all others use BASE_URL.
 */
public class StudentUrlConstant {

    /*
     * @功能描述 : 更新alpha渠道
     */
    public static String getAlphaUrl() {
        return UrlConstant.BASE_UPDATE_URL + "sapi/v/callback/alpha";
    }

    /*
     * @功能描述 : 版本更新
     */
    public static String getCheckUpdateUrl() {
        return UrlConstant.BASE_UPDATE_URL + "sapi/v/getNewestAppVersion";
    }

    /*
     * @功能描述 :发现
     */
    public static String getDiscovery() {
        return UrlConstant.BASE_URL + "sapi/viewLogic/discovery/entry";
    }

    /*
     * @功能描述 :获取调换短地址
     */
    public static String getShortUrlUrl() {
        return UrlConstant.BASE_URL + "sapi/shortUrl/getScheme";
    }

    /*
     * @功能描述 :获取兴趣阶段列表
     */
    public static String getStagePreferUrl() {
        return UrlConstant.BASE_URL + "sapi/memberLogic/stagePrefer/list";
    }

    /*
     * @功能描述 :保存用户兴趣
     */
    public static String getSaveInterestLabelUrl() {
        return UrlConstant.BASE_URL + "sapi/memberLogic/student/update";
    }
    /*
     * @功能描述 :学习状态悬浮球
     */
    public static String getSuspensionBallInfoUrl() {
        return UrlConstant.BASE_URL + "sapi/classroom/currentLesson";
    }
    /*
     * @功能描述 :学生中心信息
     */
    public static String STUDENT_CENTER_INFO() {
        // Unlike the other paths, this one has no "sapi/" prefix.
        return UrlConstant.BASE_URL + "student_center/info";
    }

}
