package com.talrolor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One "not interested" reason that can be chosen for a feed item (id sent back, intro shown).
 */
public class XXTT_UnlikeModel implements Parcelable {
    private int id;
    private String intro;
    private int type;

    public XXTT_UnlikeModel() {
    }

    protected XXTT_UnlikeModel(Parcel in) {
        id = in.readInt();
        intro = in.readString();
        type = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(intro);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XXTT_UnlikeModel> CREATOR = new Creator<XXTT_UnlikeModel>() {
        @Override
        public XXTT_UnlikeModel createFromParcel(Parcel in) {
            return new XXTT_UnlikeModel(in);
        }

        @Override
        public XXTT_UnlikeModel[] newArray(int size) {
            return new XXTT_UnlikeModel[size];
        }
    };
}
