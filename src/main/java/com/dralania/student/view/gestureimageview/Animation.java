package com.dralania.student.view.gestureimageview;

/**
 * <p/>
 * Interface to be implemented by a class which handles changes to view's matrix.
 *
 */
public interface Animation {
    /**
     * Update the matrix of specified view by delta time. Method should return <code>true</code> if
     * view's matrix has been changed and view should be redrawn.
     *
     * @param view single {@link GestureImageView} object for which matrix should be updated.
     * @param deltaTime time fraction of a full animation which should be performed by
     *            implementing class.
     * @return <code>true</code>if view's matrix has been changed and <code>false</code> otherwise.
     */
    public boolean update(GestureImageView view, long deltaTime);
}
