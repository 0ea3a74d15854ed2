/*
 * Serializable card made of title, content, number, url and thumb strings plus an int type, and
 * toString prints all six fields on one bracketed line.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class IMCardModel implements Serializable {
	public String title; 
	public String content;
	public String number; 
	public int type;
	public String url;
    public String thumb;
    @Override
    public String toString() {
        return "IMCardModel [title=" + title + ", content=" + content
                + ", number=" + number + ", type=" + type + ", url=" + url
                + ", thumb=" + thumb + "]";
    }
    
}
