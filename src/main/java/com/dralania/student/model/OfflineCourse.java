/*
 * Database entity for a downloaded course, mapped to table offline_course, with counts, type,
 * expiry and a class payload stored as bytes. equals and hashCode both use only the number, so two
 * rows with the same number count as one in sets and maps.
 */
package com.dralania.student.model;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.model.DBEntity;

@Table(name = "offline_course")
public class OfflineCourse extends DBEntity {

    public String number;

    @Column(column = "course_key")
    public String courseKey;

    @Column(column = "user_number")
    public String userNumber;

    public String title;

    @Column(column = "cache_count")
    public int cacheCount;

    @Column(column = "video_total")
    public int videoTotal;

    @Column(column = "course_type")
    public int courseType;

    @Column(column = "class_json")
    public byte[] classJson;

    /**
     * Decodes the bytes with the platform default charset; returns null when no bytes are stored.
     */
    public String getCourseJson() {
        return classJson == null ? null : new String(classJson);
    }

    /**
     * The URL for course photo
     */
    @Column(column = "photo_url")
    public String photoUrl;

    @Column(column = "expire_time")
    public long expireTime;

    public boolean selected;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        OfflineCourse that = (OfflineCourse) obj;

        // Null-safe comparison: two courses that both lack a number are equal.
        return number != null ? number.equals(that.number) : that.number == null;

    }

    @Override
    public int hashCode() {
        // Zero for a null number, which matches equals.
        return number != null ? number.hashCode() : 0;
    }
}
