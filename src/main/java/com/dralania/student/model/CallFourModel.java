/*
 * Pairs a creative text string with a branch number object made of main, content and extension
 * parts.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CallFourModel implements Serializable {

    public String creativeText;

    public BranchNumberModel branchNumber;
}
