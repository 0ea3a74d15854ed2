/*
 * Keeps one action string as a public constant that other classes can reference.
 */
package com.dralania.student.common;

public class ReceiverActionConstant {
    public static final String MODEL_RECEIVER_ACTION ="com.dralania.student.modelService";	//启动ModelService的action
}
