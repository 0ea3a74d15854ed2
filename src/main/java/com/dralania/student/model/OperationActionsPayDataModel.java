/*
 * Serializable payload holding the lesson id carried by an operation.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class OperationActionsPayDataModel implements Serializable{
	
    public String lesson_id;

}
