package com.norvarel.qukan.push.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.utils.DeviceUtils;

/**
 * One push report (arrive, open or receive) for the push report service, with the token and
 * app version of the reporting client.
 */
public class PushReportModel implements Parcelable {
    private String token;
    private int version;
    private String push_id;
    private long report_time;
    private long create_time;
    private int platform;
    private int shown;
    private String source;
    private String action;
    private String personal_extend;
    private String extra;

    public PushReportModel(Context context) {
        token = DeviceUtils.getToken(context);
        version = DeviceUtils.getVersionCode();
    }

    public void setPushId(String pushId) {
        this.push_id = pushId;
    }

    public void setReportTime(long reportTime) {
        this.report_time = reportTime;
    }

    public void setCreateTime(long createTime) {
        this.create_time = createTime;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setShown(int shown) {
        this.shown = shown;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPersonalExtend(String personalExtend) {
        this.personal_extend = personalExtend;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(version);
        dest.writeString(push_id);
        dest.writeLong(report_time);
        dest.writeLong(create_time);
        dest.writeInt(platform);
        dest.writeInt(shown);
        dest.writeString(source);
        dest.writeString(action);
        dest.writeString(personal_extend);
        dest.writeString(extra);
    }

    protected PushReportModel(Parcel in) {
        token = in.readString();
        version = in.readInt();
        push_id = in.readString();
        report_time = in.readLong();
        create_time = in.readLong();
        platform = in.readInt();
        shown = in.readInt();
        source = in.readString();
        action = in.readString();
        personal_extend = in.readString();
        extra = in.readString();
    }

    public static final Creator<PushReportModel> CREATOR = new Creator<PushReportModel>() {
        @Override
        public PushReportModel createFromParcel(Parcel in) {
            return new PushReportModel(in);
        }

        @Override
        public PushReportModel[] newArray(int size) {
            return new PushReportModel[size];
        }
    };
}
