/*
 * Serializable pair of operations, pay and appeal, each described by an OperationActionsPayModel.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class OperationActionsModel implements Serializable {

    public OperationActionsPayModel pay;

    public OperationActionsPayModel appeal;

    @Override
    public String toString() {
        return "OperationActionsModel [pay=" + pay + ", appeal=" + appeal + "]";
    }

}
