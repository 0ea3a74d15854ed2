/*
 * Serializable material tree node: a name, link and count, with a child list of the same type.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class MaterialInfoModel implements Serializable{
    public String name;
    public String detail_url;
    public String total_count;
    public List<MaterialInfoModel> material;
}
