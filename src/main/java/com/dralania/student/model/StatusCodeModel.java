/*
 * Wraps a single status string; unlike most models here, it is not Serializable.
 */
package com.dralania.student.model;

public class StatusCodeModel {

    public String status;

    @Override
    public String toString() {
        return "StatusCodeModel [status=" + status + "]";
    }

}
