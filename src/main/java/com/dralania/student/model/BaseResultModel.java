/*
 * Wraps a response, an int code, a message and a uuid, around a single result of type T; toString
 * prints all four, using result's own toString.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BaseResultModel<T> implements Serializable {

    public int code;

    public String message;

    public String uuid;

    public T result;




    @Override
    public String toString() {
        return "BaseResultModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", uuid='" + uuid + '\'' +
                ", result=" + result +
                '}';
    }
}
