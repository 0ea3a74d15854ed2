/*
 * Holds four int counts, total, lower, middle and great, as public fields that are also exposed
 * through plain getters.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class AdditionalFaceTypeModel implements Serializable {

    public int total;
    public int lower;
    public int middle;
    public int great;

    public int getTotal() {
        return total;
    }
    public int getLower() {
        return lower;
    }
    public int getMiddle() {
        return middle;
    }
    public int getGreat() {
        return great;
    }
}
