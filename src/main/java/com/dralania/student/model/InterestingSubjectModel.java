/*
 * Serializable holder of title, avatar, video icon and hot icon strings. Its fixed
 * serialVersionUID keeps serialized forms compatible for as long as that value is unchanged, and
 * toString prints all four fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class InterestingSubjectModel implements Serializable
{
    public static final long serialVersionUID = 1057571779829957285L;
    public String title;
    public String avatar;
    public String video_icon;
    public String hot_icon;

    @Override
    public String toString()
    {
        return "InterestingSubjectModel [title=" + title + ", avatar="
                + avatar + ", video_icon=" + video_icon + ", hot_icon="
                + hot_icon + "]";
    }

}
