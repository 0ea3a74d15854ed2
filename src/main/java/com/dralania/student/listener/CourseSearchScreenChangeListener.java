package com.dralania.student.listener;

/**
 * Hears the course filters of view.CourseSearchScreenView, all in one call, whenever one of them
 * changes.
 */
public interface CourseSearchScreenChangeListener {

    public void courseScreenChange(String course, String area, String sort, String startPrice, String endPrice,
                                   String start_time, String end_time, String approach, String lng, String lat);
}
