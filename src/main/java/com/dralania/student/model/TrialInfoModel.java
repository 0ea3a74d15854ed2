/*
 * Trial, used and left minutes for one section, held as longs that nothing here reconciles.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TrialInfoModel implements Serializable {

    public long section_id;
    public long trial_minutes; // 免费试听时长
    public long used_minutes; // 已经听课的时长
    public long left_minutes; // 剩余时长

}
