/*
 * Extends a ShareModel with a nested ShareCourse and makes both classes Parcelable. writeToParcel
 * writes the parent's fields first and then share_course, and the Parcel constructor reads them
 * back in that same order, so the two must be changed together. ShareCourse writes course_number
 * and then course_type, and its constructor reads them in the same sequence.
 */
package com.dralania.student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeChengKaShareModel extends com.valravia.plugins.share.model.ShareModel implements Parcelable{

    public ShareCourse share_course;



    public static class ShareCourse implements Parcelable{

        public String course_number;
        public int course_type;

        protected ShareCourse(Parcel in) {
            course_number = in.readString();
            course_type = in.readInt();
        }

        public ShareCourse() {
        }

        public static final Creator<ShareCourse> CREATOR = new Creator<ShareCourse>() {
            @Override
            public ShareCourse createFromParcel(Parcel in) {
                return new ShareCourse(in);
            }

            @Override
            public ShareCourse[] newArray(int size) {
                return new ShareCourse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(course_number);
            dest.writeInt(course_type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name, and the reading side passes ShareCourse's class
        // loader so that class can be found. A null share_course is written and read back as null.
        dest.writeParcelable(share_course,0);
    }

    public KeChengKaShareModel() {
    }

    public KeChengKaShareModel(Parcel in) {
        super(in);
        share_course = in.readParcelable(ShareCourse.class.getClassLoader());
    }

    public static final Creator<KeChengKaShareModel> CREATOR = new Creator<KeChengKaShareModel>() {
        @Override
        public KeChengKaShareModel createFromParcel(Parcel in) {
            return new KeChengKaShareModel(in);
        }

        @Override
        public KeChengKaShareModel[] newArray(int size) {
            return new KeChengKaShareModel[size];
        }
    };
}
