/*
 * A single flag, is_realname_edit, which is false on a fresh instance.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class UserInfoAuthModel implements Serializable {
    public boolean is_realname_edit;
}
