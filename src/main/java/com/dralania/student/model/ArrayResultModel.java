/*
 * Wraps a response, an int code, a message and a uuid, around a list result whose elements are of
 * type T.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class ArrayResultModel<T> implements Serializable {

    public int code;
    
    public String message;

    public String uuid;
    
    public List<T> result;

}
