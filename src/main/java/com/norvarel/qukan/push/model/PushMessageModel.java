package com.norvarel.qukan.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A received push message: its notification text, the images of its dialog and the push
 * payload (jpush_model).
 */
public class PushMessageModel implements Parcelable {
    private String id;
    private String title;
    private String content;
    private int show_notify;
    private int dropped;
    private JPushModel jpush_model;
    private Extra extra;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowNotify() {
        return show_notify == 1;
    }

    public boolean isDropped() {
        return dropped == 1;
    }

    public JPushModel getJPushModel() {
        return jpush_model;
    }

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private List<String> images;

        public List<String> getImages() {
            return images;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(show_notify);
        dest.writeInt(dropped);
        dest.writeParcelable(jpush_model, flags);
        dest.writeStringList(extra == null ? null : extra.images);
    }

    protected PushMessageModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        show_notify = in.readInt();
        dropped = in.readInt();
        jpush_model = in.readParcelable(JPushModel.class.getClassLoader());
        List<String> images = in.createStringArrayList();
        if (images != null) {
            extra = new Extra();
            extra.images = images;
        }
    }

    public static final Creator<PushMessageModel> CREATOR = new Creator<PushMessageModel>() {
        @Override
        public PushMessageModel createFromParcel(Parcel in) {
            return new PushMessageModel(in);
        }

        @Override
        public PushMessageModel[] newArray(int size) {
            return new PushMessageModel[size];
        }
    };
}
