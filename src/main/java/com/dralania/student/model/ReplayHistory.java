/*
 * Stored replay progress record for the replay_history table, holding course, section, position
 * and duration.
 */
package com.dralania.student.model;

import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.model.DBEntity;

@Table(name = "replay_history")
public class ReplayHistory extends DBEntity {

    public String courseNumber;
    public int position;
    public String sectionId;
    public int sectionIndex;
    public int sectionDuration;
    /**
     * Set at creation in seconds since the epoch, not milliseconds.
     */
    public long time = System.currentTimeMillis() / 1000;
}
