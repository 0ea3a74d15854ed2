/*
 * Serializable holder for a single prefix string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SignalFileModel implements Serializable {

    public String prefix;
}
