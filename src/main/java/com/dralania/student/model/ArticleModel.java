/*
 * Holds one article found by search: an id, a cover and a list of covers, headline, subhead,
 * creation time, like count, url, and form and number fields, all as Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 大道搜索文章
 */
public class ArticleModel implements Serializable {

    public String qid;
    public String cover;
    public String headline;
    public String subhead;
    public String create_at;
    public String like_times;
    public List<String> covers;
    public String url;
    public String article_form;
    public String article_number;
    public String search_form;
}
