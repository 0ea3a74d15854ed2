package com.dralania.student.model;

import java.io.Serializable;

public class LiveTodayItemModel implements Serializable{

    public String number;//  课程number
    public String name;//   课程名字
    /**
     * price is the original price and total_pay the discounted one. Both are strings.
     */
    public String price;//    原价
    public String total_pay; // 折后价
    public String photo_url;
    public int course_type;
    public String detail_url;
    /**
     * Compare with "1" or "0" as text.
     */
    public String is_living;//当前是否直播，1：是0：否
    public String first_info;//第一行信息“-10 节课程/9月-12月“
    public String second_info;//第二行信息 “初中二年级”
    public String schedule_begin;//直播开始时间
    public String schedule_end;//直播结束时间

}
