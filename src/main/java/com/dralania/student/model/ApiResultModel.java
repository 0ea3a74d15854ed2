package com.dralania.student.model;

import java.io.Serializable;

/**
 * Reply envelope with a typed result, parsed by SearchTeacherApi.ApiResultListener.
 */
public class ApiResultModel<T> implements Serializable {

    public int code;
    public String message;
    public CommonModel common;
    public T result;
}
