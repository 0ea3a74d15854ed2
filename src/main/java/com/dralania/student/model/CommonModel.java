/*
 * Holds up to three CommonTypeModel popups; @Expose marks each field for Gson when Gson is set to
 * include only exposed fields.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommonModel implements Serializable {

    @Expose
    public CommonTypeModel popup;
    @Expose
    public CommonTypeModel popup_coupon;
    @Expose
    public CommonTypeModel popup_integral;
}
