/*
 * Locally stored record of a course's playback progress, mapped to the play_history table through
 * its base class. It holds the last position, duration and section details for one course. Two
 * records count as equal when they share a course number, so sets and maps keep at most one entry
 * per course. toModel copies a subset of the fields into a PlayHistoryModel for JSON use.
 */
package com.dralania.student.model;

import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.database.annotation.Transient;
import com.valravia.plugins.model.DBEntity;

@Table(name = "play_history")
public class PlayHistory extends DBEntity {

    /**
     * Defaults to 3 when the source does not set a course type; toModel copies it as-is.
     */
    public int courseType = 3;
    public String courseNumber;
    public int position;
    public String cover;
    public String sectionId;
    public String sectionName;
    public int sectionIndex;
    public int sectionDuration;
    public int sectionCount;
    public int timeStringId;
    /**
     * Creation time in whole seconds since the epoch, not milliseconds; toModel sends it as
     * update_time.
     */
    public long time = System.currentTimeMillis() / 1000;
    public String courseName;
    public int isPlayBack;
    @Transient
    public boolean selected;
    public int syncCloud;

    public boolean isComplete() {
        // Treats playback as finished when at most one second is left, e.g. duration 120 and
        // position 119 gives 1 <= 1, so true.
        return sectionDuration - position <= 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PlayHistory target = (PlayHistory) obj;
        // Compares course numbers only, so section and position are ignored; courseNumber must be
        // non-null or this throws NullPointerException.
        return courseNumber.equals(target.courseNumber);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return courseNumber.hashCode();
    }

    /**
     * Course name, section name, section count and the playback flag are not copied, so the model
     * carries only these eight values.
     */
    public PlayHistoryModel toModel() {
        PlayHistoryModel model = new PlayHistoryModel();
        model.course_type = courseType;
        model.course_number = courseNumber;
        model.section_number = sectionId;
        model.update_time = time;
        model.duration = sectionDuration;
        model.play_time = position;
        model.cover = cover;
        model.index = sectionIndex;
        return model;
    }
}
