/*
 * Holds the parts of a street address, from province, city and district down to street and number,
 * as Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 街道地址
 */
public class AddressComponentModel implements Serializable {
    public String city;
    public String district;
    public String province;
    public String street;
    public String street_number;

}
