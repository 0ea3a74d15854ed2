/*
 * Callback contract with two notifications, one for each switch direction.
 */
package com.dralania.student.view.gestureimageview;

public interface ISwitchListener {
    public void switchToLeft();

    public void switchToRight();
}
