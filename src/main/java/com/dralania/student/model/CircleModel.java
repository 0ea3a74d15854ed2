/*
 * Holds one circle's drawing state: bounds, radius, colors, font size, and a Path with its
 * PathMeasure plus distances and position arrays for motion along that path. It also keeps role
 * data such as id, name, icon, parent and level, an expand flag, and a list of child circles.
 */
package com.dralania.student.model;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.List;

public class CircleModel {
    public float right;
    public float bottom;
    public float top;
    public float left;
    public float originPosOnCircle;
    public float stepDistance; // 步进长度 control circle's speed
    public float pathLength;
    public float currentDistance;
    public int fontSize;
    public int radius;
    public int color;
    public int textColor;
    public boolean isCurrent; // 是否是当前选择的职业
    public boolean clickable; // 是否可以点击
    public boolean refresh; // 是否需要刷新 clickable状态
    /**
     * Two-element buffer, sized for an x and y pair.
     */
    public float pos[] = new float[2];
    public PathMeasure pathMeasure = new PathMeasure();
    public Path path = new Path();
    public float originPosition[] = new float[2];
    public String name; // 名称
    public String icon; // 图片
    public String parent_id; // 父id
    public String update_id;
    public String remark_name;
    public String id;   // 职业id
    public String level; // 层级
    public boolean isExpand; // 该圆圈是否展开 circle expand or shrink
    public List<CircleModel> sub_roles; // 子圆圈 child circles
}
