package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The pictures of a gallery article.
 */
public class GalleryModel implements Parcelable {
    private List<ImageItemModel> item;
    private int total;

    public GalleryModel() {
    }

    public List<ImageItemModel> getItem() {
        return item;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(item);
        dest.writeInt(total);
    }

    protected GalleryModel(Parcel in) {
        item = in.createTypedArrayList(ImageItemModel.CREATOR);
        total = in.readInt();
    }

    public static final Creator<GalleryModel> CREATOR = new Creator<GalleryModel>() {
        @Override
        public GalleryModel createFromParcel(Parcel in) {
            return new GalleryModel(in);
        }

        @Override
        public GalleryModel[] newArray(int size) {
            return new GalleryModel[size];
        }
    };
}
