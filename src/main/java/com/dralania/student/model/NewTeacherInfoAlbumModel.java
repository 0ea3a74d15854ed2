/*
 * Serializable album summary: photo and video counts as strings, plus the media entries.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class NewTeacherInfoAlbumModel implements Serializable {

    public String photo_count;
    public String video_count;

    public List<MediaModel> media_list;
}
