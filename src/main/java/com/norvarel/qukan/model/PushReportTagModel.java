package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The device id (sId) and tags (sTag) one push channel (sName) registered. Models of the same
 * channel are equal; a later one updates the first through addPushReportModel.
 */
public class PushReportTagModel implements Parcelable {
    private String sName;
    private String sId;
    private String sTag;

    public PushReportTagModel(String sName, String sId, String sTag) {
        this.sName = sName;
        this.sId = sId;
        this.sTag = sTag;
    }

    public void addPushReportModel(PushReportTagModel model) {
        if (model != null) {
            if (model.sId != null) sId = model.sId;
            if (model.sTag != null) sTag = model.sTag;
        }
    }

    /**
     * True once the channel has both its device id and its tags.
     */
    public boolean isFinish() {
        return !TextUtils.isEmpty(sId) && sTag != null;
    }

    public String getsName() {
        return sName;
    }

    public String getsId() {
        return sId;
    }

    public String getsTag() {
        return sTag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushReportTagModel)) return false;
        PushReportTagModel that = (PushReportTagModel) o;
        return sName != null ? sName.equals(that.sName) : that.sName == null;
    }

    @Override
    public int hashCode() {
        return sName != null ? sName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sName);
        dest.writeString(sId);
        dest.writeString(sTag);
    }

    protected PushReportTagModel(Parcel in) {
        sName = in.readString();
        sId = in.readString();
        sTag = in.readString();
    }

    public static final Creator<PushReportTagModel> CREATOR = new Creator<PushReportTagModel>() {
        @Override
        public PushReportTagModel createFromParcel(Parcel in) {
            return new PushReportTagModel(in);
        }

        @Override
        public PushReportTagModel[] newArray(int size) {
            return new PushReportTagModel[size];
        }
    };
}
