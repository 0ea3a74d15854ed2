/*
 * Serializable point with double latitude and longitude and a count string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class LbsGroupModel implements Serializable{

    public double lat;//纬度
    public double lng;//经度
    public String count;//数量
}
