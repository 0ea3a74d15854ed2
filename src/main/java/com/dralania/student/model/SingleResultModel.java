/*
 * Generic response envelope pairing code, uuid and message with one typed result.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SingleResultModel<T> implements Serializable {

    public int code;
    public String uuid;
    public String message;
    public T result;

}
