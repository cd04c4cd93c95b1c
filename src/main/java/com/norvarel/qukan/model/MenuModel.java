package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news or video channel. Channels are equal when their ids are.
 */
public class MenuModel implements Parcelable {
    public int id;
    public String name;

    public MenuModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MenuModel)) return false;
        return id == ((MenuModel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    protected MenuModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<MenuModel> CREATOR = new Creator<MenuModel>() {
        @Override
        public MenuModel createFromParcel(Parcel in) {
            return new MenuModel(in);
        }

        @Override
        public MenuModel[] newArray(int size) {
            return new MenuModel[size];
        }
    };
}
