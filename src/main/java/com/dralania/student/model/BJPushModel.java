/*
 * Holds a push message's id, title and description together with a nested custom content object.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BJPushModel implements Serializable {

    public String id;
    public String title;
    public String description;
    public PushCustomModel custom_content;
}
