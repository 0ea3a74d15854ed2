/*
 * Province, city and district, each an AddressModel, forming one three-level address; toString
 * prints all three.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 地址返回 数组
 */
public class ThreeAddressModel implements Serializable {
    public AddressModel province;
    public AddressModel city;
    public AddressModel district;

    @Override
    public String toString() {
        return "ThreeAddressModel [province=" + province + ", city=" + city
                + ", district=" + district + "]";
    }
}
