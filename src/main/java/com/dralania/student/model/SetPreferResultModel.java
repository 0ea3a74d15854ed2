/*
 * Result holding three role strings: display_role, role_level1 and student_role.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SetPreferResultModel implements Serializable {
    public String display_role;

    public String role_level1;

    public String student_role;
}
