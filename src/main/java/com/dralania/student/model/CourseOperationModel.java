/*
 * Pairs a label with an actions model and a countdown model; toString relies on each nested
 * model's own toString.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseOperationModel implements Serializable {
	public String             lable  ;
	public OperationActionsModel actions;
	public OperationCountDownModel countdown  ;
	@Override
	public String toString() {
		return "CourseOperationModel [lable=" + lable + ", actions=" + actions
				+ ", countdown=" + countdown + "]";
	}
}
