package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a gallery and its description.
 */
public class ImageItemModel implements Parcelable {
    private String url;
    private String desc;

    public ImageItemModel(String url, String desc) {
        this.url = url;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(desc);
    }

    protected ImageItemModel(Parcel in) {
        url = in.readString();
        desc = in.readString();
    }

    public static final Creator<ImageItemModel> CREATOR = new Creator<ImageItemModel>() {
        @Override
        public ImageItemModel createFromParcel(Parcel in) {
            return new ImageItemModel(in);
        }

        @Override
        public ImageItemModel[] newArray(int size) {
            return new ImageItemModel[size];
        }
    };
}
