package com.dralania.student.model;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Id;
import com.valravia.plugins.database.annotation.NoAutoIncrement;
import com.valravia.plugins.database.annotation.Table;

@Table(name = "offline_video")
public class OfflineVideo{

    @Id
    @NoAutoIncrement
    public String vid;

    @Column(column = "fid")
    public String fid;

    @Column(column = "token")
    public String token;

    public long fileSize;

    @Column(column = "section_index")
    public int index;

    public String title;

    /**
     * Video number
     */
    public String number;

    /**
     * Video course key
     */
    @Column(column = "course_key")
    public String courseKey;

    /**
     * Video section id
     */
    @Column(column = "section_id")
    public String sectionId;

    @Column(column = "pay_state")
    public String payState;


    public int definition;

    @Column(column = "save_path")
    public String savePath;


    public byte[] confusion;

    public String cover;

    /**
     * User that this video belongs to
     */
    @Column(column = "user_number")
    public String userNumber;

    /**
     * Expire time for the video
     */
    @Column(column = "expire_time")
    public long expireTime;

    /**
     * Total length for the video
     */
    @Column(column = "total_length")
    public String total_length;

    @Column(column = "room_no")
    public String room_no;

    @Column(column = "display_time")
    public String display_time;

    @Column(column = "chapter_id")
    public String chapterId;

    @Column(column = "chapter_title")
    public String chapterTitle;



    public int del;

    public static OfflineVideo createOfflineVideo(
            VideoCourseDetailItemModel videoDetailItem, String courseKey) {
        OfflineVideo offlineVideo = new OfflineVideo();
        offlineVideo.fileSize = videoDetailItem.fileSize;
        // Throws NumberFormatException if the item's index is null or not an integer, so the item
        // must carry a numeric index before this call.
        offlineVideo.index = Integer.parseInt(videoDetailItem.index);
        offlineVideo.title = videoDetailItem.title;
        offlineVideo.number = videoDetailItem.number;
        offlineVideo.courseKey = courseKey;
        offlineVideo.sectionId = videoDetailItem.section_id;
        offlineVideo.payState = videoDetailItem.pay_status;
        offlineVideo.savePath = videoDetailItem.savePath;
        // The array is shared with the source item, not copied.
        offlineVideo.confusion = videoDetailItem.confusion;
        offlineVideo.cover = videoDetailItem.preface;
        offlineVideo.userNumber = videoDetailItem.userNumber;
        // Composite key: user "u1" and section "s9" give "u1_s9", and a null part becomes the text
        // null.
        offlineVideo.vid = offlineVideo.userNumber + "_" + offlineVideo.sectionId;
        offlineVideo.definition = videoDetailItem.downloadDefinition;
        offlineVideo.expireTime = videoDetailItem.expireTime;
        offlineVideo.chapterId = videoDetailItem.chapterId;
        offlineVideo.chapterTitle = videoDetailItem.chapterTitle;
        offlineVideo.total_length = videoDetailItem.total_length;
        offlineVideo.fid = videoDetailItem.fid;
        offlineVideo.token = videoDetailItem.token;
        offlineVideo.room_no = videoDetailItem.room_no;
        offlineVideo.display_time = videoDetailItem.display_time;

        return offlineVideo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OfflineVideo that = (OfflineVideo) o;

        // Throws NullPointerException when this video's sectionId is null; videos match on
        // sectionId regardless of user or vid.
        return sectionId.equals(that.sectionId);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing sectionId alone, and it fails the same way on
        // null.
        return sectionId.hashCode();
    }
}
