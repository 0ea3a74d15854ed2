package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 分页
 */
public class PagerModel {

    /**
     * 游标
     */
    public int cursor;
    /**
     * 状态
     */
    public int status;
    /**
     * 下一页
     */
    @JSONField(name = "next_page")
    public int nextPage;
    /**
     * 有没有更多
     */
    @JSONField(name = "has_more")
    public boolean hasMore;

}
