/*
 * Serializable holder of a name, a url and a list of HotWordModel entries.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热词搜索
 */
public class HotWordResultModel implements Serializable{
    public String name;
    public String url;
    public List<HotWordModel> list;
}
