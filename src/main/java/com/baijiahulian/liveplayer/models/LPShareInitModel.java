/*
 * Carries a share icon resource id and a share type between Android components as a Parcelable.
 * writeToParcel writes the icon id and then the type's int code, and CREATOR reads them back in
 * that same order, rebuilding the type through LPShareType.from.
 */
package com.baijiahulian.liveplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.baijiahulian.liveplayer.context.LPConstants;

public class LPShareInitModel extends LPDataModel implements Parcelable {
    public int shareIconRes;
    public LPConstants.LPShareType shareType;

    public LPShareInitModel(int res, LPConstants.LPShareType type) {
        shareIconRes = res;
        shareType = type;
    }

    /**
     * Used by CREATOR, which sets both fields once the object is built.
     */
    public LPShareInitModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareIconRes);
        // The enum travels as its integer code, so the round trip holds only if from maps each
        // code returned by getType back to its type.
        dest.writeInt(shareType.getType());
    }

    public static final Parcelable.Creator<LPShareInitModel> CREATOR = new Parcelable.Creator<LPShareInitModel>() {
        @Override
        public LPShareInitModel createFromParcel(Parcel in) {
            LPShareInitModel m = new LPShareInitModel();
            m.shareIconRes = in.readInt();
            m.shareType = LPConstants.LPShareType.from(in.readInt());
            return m;
        }

        @Override
        public LPShareInitModel[] newArray(int size) {
            return new LPShareInitModel[size];
        }
    };
}
