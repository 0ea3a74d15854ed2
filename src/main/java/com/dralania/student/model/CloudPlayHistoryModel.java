/*
 * Pairs one page of playback history items with the PagerModel describing that page.
 */
package com.dralania.student.model;

import java.util.List;

/**
 * 点播的历史记录
 */
public class CloudPlayHistoryModel {
    public List<PlayHistoryModel> list;
    public PagerModel pager;
}
