package com.dralania.student.model;

import java.io.Serializable;

/**
 * 对应后台数据结构，Dialog 弹窗消息
 */
public class DialogModel implements Serializable {
    /**
     * Shown text and a confirm target. Any of them may be null.
     */
    public String title;//标题
    public String message;//信息
    public String confirm_text;//按钮名
    public String confirm_url;//链接
}
