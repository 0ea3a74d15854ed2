/*
 * A teacher's article list together with total_number, the count kept as a string.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师主页——>老师文章
 */
public class TeacherArticleModel implements Serializable {
    public String total_number;
    public List<ArticleModel> list;
}
