/*
 * Holds one video lesson entry that also maps to a row in the "download_list" table through the
 * plugin's Table and Column annotations, while fields marked Transient carry runtime download and
 * playback state. Identity rests on section_id alone: equals and hashCode compare only that field,
 * so two entries for the same section match in sets and maps whatever their download progress.
 * Course data arrives as a string through setCourseJson and is kept as bytes in the class_json
 * column.
 */
package com.dralania.student.model;

import android.text.TextUtils;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.database.annotation.Transient;
import com.valravia.plugins.model.DBEntity;

import java.io.Serializable;

@Table(name = "download_list")
public class VideoCourseDetailItemModel extends DBEntity implements Serializable {

    /**
     * The Java field index is stored under the column name sectionIndex, not under its own name.
     */
    @Column(column = "sectionIndex")
    public String index;
    public String number;
    public String title;
    public String preface;
    public String course;

    public String section_id;
    public String pay_status;

    @Column(column = "chapter_id")
    public String chapterId;
    @Column(column = "chapter_title")
    public String chapterTitle;

    @Column(column = "room_no")
    public String room_no;
    @Column(column = "display_time")
    public String display_time;

    @Column(column = "fid")
    public String fid;
    @Column(column = "user_number")
    public String userNumber;
    @Column(column = "total_length")
    public String total_length;
    @Column(column = "download_type")
    public int downloadType;
    @Column(column = "download_definition")
    public int downloadDefinition;
    @Column(column = "expire_time")
    public long expireTime;
    @Column(column = "class_json")
    public byte[] classJson;
    @Column(column = "token")
    public String token;
    public byte[] confusion;

    @Column(column = "failed_message")
    public String failedMessage;

    @Transient
    public long lastDownloadSize;
    /**
     * Starts at -1 instead of Java's default 0.
     */
    @Transient
    public int downloadIndex = -1;
    @Transient
    public boolean isAutoNext;

    @Transient
    public int state;

    @Transient
    public boolean isSelected;

    public long fileSize;

    @Transient
    public int downloadState;// 下载状态
    public long downloadSize;// 下载尺寸
    @Transient
    public String savePath;// 存放路径
    @Transient
    public PlayHistoryInfo video_play_history;

    public int failedCode;

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getPay_status() {
        return pay_status;
    }


    /**
     * An empty or null string leaves classJson unchanged rather than clearing it. Otherwise the
     * string is encoded with the platform default charset, so reading it back must decode with
     * that same charset.
     */
    public void setCourseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            classJson = json.getBytes();
        }
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Prints only identifying fields; download, path and chapter state are left out.
        return "VideoCourseDetailItemModel{" +
            "index='" + index + '\'' +
            ", title='" + title + '\'' +
            ", number='" + number + '\'' +
            ", section_id='" + section_id + '\'' +
            ", pay_status='" + pay_status + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain instance, even when the section_id values match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoCourseDetailItemModel that = (VideoCourseDetailItemModel) o;

        // Equality depends on section_id only. This object's section_id must be non-null or the
        // call throws NullPointerException, while a null on the other side just gives false.
        return section_id.equals(that.section_id);

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal entries share a hash. It
        // also needs a non-null section_id.
        return section_id.hashCode();
    }
}
