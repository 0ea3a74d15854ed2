/*
 * Serializable message record with type, url and creation time as strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class MessageModel implements Serializable {

    public String mType;
    public String mUrl;
    public String mCreateTime;

    @Override
    public String toString() {
        // Prints the time first, then type and url.
        return "createTime + " + mCreateTime + ": type " + mType + " url "
                + mUrl;
    }
}
