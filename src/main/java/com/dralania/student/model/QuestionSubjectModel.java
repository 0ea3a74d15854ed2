/*
 * Serializable subject node that can hold child subjects, forming a tree. pid holds the parent's
 * id, and toString prints the whole subtree through the children.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionSubjectModel implements Serializable{

	public int id;
	public String name;
	public String dname;       //当title显示
	public int pid;
	/**
	 * Null for a leaf unless the data supplies an empty list; callers walking the tree must check
	 * both cases.
	 */
	public ArrayList<QuestionSubjectModel> childs;

	@Override public String toString() {
		return "QuestionSubjectModel [id=" + id + ", name=" + name + ", dname=" + dname + ", pid=" + pid + ", childs=" + childs + "]";
	}
}
