/*
 * Serializable holder for a name, a number and an avatar URL string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class FindTeacherListModel implements Serializable{
    public String name;
    public String number;
    public String avatar_url;
}
