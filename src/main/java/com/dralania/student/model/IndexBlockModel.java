/*
 * Serializable block made of a tag, name, theme, MoreModel, has_more int and a list of
 * IndexBlockItemModel items. toString prints name, theme, more and the whole list, which calls
 * each item's toString in turn. The four getters return the fields unchanged.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexBlockModel implements Serializable
{

    public static final long serialVersionUID = 7799156979175481876L;
    public String tag;
    public String name;
    public String theme;
    public MoreModel more;
    public int has_more;

    public List<IndexBlockItemModel> list;

    @Override
    public String toString()
    {
        return "IndexBlockModel [name=" + name + ", theme=" + theme
                + ", more=" + more + ", list=" + list + "]";
    }

    public List<IndexBlockItemModel> getList() {
        return list;
    }

    public MoreModel getMore() {
        return more;
    }

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }
}
