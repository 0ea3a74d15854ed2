/*
 * Declares a single finish callback for video course control implementers.
 */
package com.dralania.student.video;

public interface IVideoCourseControl {

    void finish();

}
