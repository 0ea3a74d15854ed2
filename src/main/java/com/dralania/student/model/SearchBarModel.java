/*
 * Two nullable strings for the search bar; nothing here supplies a default when they are absent.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SearchBarModel implements Serializable {
    public String placeholder; // 搜索条默认展示信息
    public String placeholder_suggest; // 热词推荐语

}
