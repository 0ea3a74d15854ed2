/*
 * Marks which parts of a day are chosen, morning, afternoon and evening, each defaulting to false;
 * toString prints all three.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class WholeDayModel implements Serializable{

    public boolean morning;
    public boolean afternoon;
    public boolean evening;

    @Override
    public String toString() {
        return "WholeDayModel [morning=" + morning
                + ", afternoon=" + afternoon + ", evening=" + evening + "]";
    }

}
