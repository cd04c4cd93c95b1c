package com.norvarel.qukan.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payload of a push: what to open (push_type, id; extra, the address of a web page, see
 * PushJumper) and the data reported back (push_id, personal_extend, extra). userId and platform
 * are set on receipt.
 */
public class JPushModel implements Parcelable {
    private int id;
    private String title;
    private int push_id;
    private int push_type;
    private String show_style;
    private String personal_extend;
    private String extra;
    private long userId;
    private int platform;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPushId() {
        return push_id;
    }

    public int getPushType() {
        return push_type;
    }

    public String getShowStyle() {
        return show_style;
    }

    public String getPersonalExtend() {
        return personal_extend;
    }

    public String getExtra() {
        return extra;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(push_id);
        dest.writeInt(push_type);
        dest.writeString(show_style);
        dest.writeString(personal_extend);
        dest.writeString(extra);
        dest.writeLong(userId);
        dest.writeInt(platform);
    }

    protected JPushModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        push_id = in.readInt();
        push_type = in.readInt();
        show_style = in.readString();
        personal_extend = in.readString();
        extra = in.readString();
        userId = in.readLong();
        platform = in.readInt();
    }

    public static final Creator<JPushModel> CREATOR = new Creator<JPushModel>() {
        @Override
        public JPushModel createFromParcel(Parcel in) {
            return new JPushModel(in);
        }

        @Override
        public JPushModel[] newArray(int size) {
            return new JPushModel[size];
        }
    };
}
