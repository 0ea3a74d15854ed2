/*
 * Pairs an event name with ext, an untyped Object payload of extra data.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class StatisticModel implements Serializable {

    public Object ext;
    public String event;
}
