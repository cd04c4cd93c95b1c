package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pop bubble over a main tab (pos), shown between start_time and end_time (seconds) every
 * interval seconds, at most number times. click and showCount are the local state kept in the
 * database.
 */
public class PopItemModel implements Parcelable {
    private String id;
    private int pos;
    private String content;
    private long start_time;
    private long end_time;
    private int interval;
    private int number;
    private boolean click;
    private int showCount;

    public PopItemModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPos() {
        return pos;
    }

    public String getPosStr() {
        return String.valueOf(pos);
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public int getInterval() {
        return interval;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(pos);
        dest.writeString(content);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeInt(interval);
        dest.writeInt(number);
        dest.writeByte(click ? (byte) 1 : (byte) 0);
        dest.writeInt(showCount);
    }

    protected PopItemModel(Parcel in) {
        id = in.readString();
        pos = in.readInt();
        content = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
        interval = in.readInt();
        number = in.readInt();
        click = in.readByte() != 0;
        showCount = in.readInt();
    }

    public static final Creator<PopItemModel> CREATOR = new Creator<PopItemModel>() {
        @Override
        public PopItemModel createFromParcel(Parcel in) {
            return new PopItemModel(in);
        }

        @Override
        public PopItemModel[] newArray(int size) {
            return new PopItemModel[size];
        }
    };
}
