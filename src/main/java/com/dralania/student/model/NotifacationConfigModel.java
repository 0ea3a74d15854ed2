/*
 * Serializable notification settings held as string flags; only nodisturb has a getter.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class NotifacationConfigModel implements Serializable {
    /**
     * 是否在免打扰时间内接受通知(1, 否;0，是)
     */
    public String nodisturb;

    /**
     * 是否接受学情推送(1, 否;0，是)
     */
    public String traj_open;

    public String getNodisturb() {
        return nodisturb;
    }
}
