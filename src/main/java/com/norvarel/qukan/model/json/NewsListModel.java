package com.norvarel.qukan.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.smallVideoDataModel;

import java.util.List;

/**
 * A page of a news or video list: its items, the items pinned on top, and the cursors of the
 * next request. dataType and smallVideoData are not written to a Parcel.
 */
public class NewsListModel implements Parcelable {
    private List<NewsItemModel> data;
    private List<NewsItemModel> top;
    private String pv_id;
    private long max_time;
    private long min_time;
    private long show_time;
    private int page;

    public int dataType;
    public smallVideoDataModel smallVideoData;

    public NewsListModel() {
    }

    public List<NewsItemModel> getData() {
        return data;
    }

    public void setData(List<NewsItemModel> data) {
        this.data = data;
    }

    public List<NewsItemModel> getTop() {
        return top;
    }

    public String getPvId() {
        return pv_id;
    }

    public long getMaxTime() {
        return max_time;
    }

    public long getMinTime() {
        return min_time;
    }

    public long getShowTime() {
        return show_time;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeTypedList(top);
        dest.writeString(pv_id);
        dest.writeLong(max_time);
        dest.writeLong(min_time);
        dest.writeLong(show_time);
        dest.writeInt(page);
    }

    protected NewsListModel(Parcel in) {
        data = in.createTypedArrayList(NewsItemModel.CREATOR);
        top = in.createTypedArrayList(NewsItemModel.CREATOR);
        pv_id = in.readString();
        max_time = in.readLong();
        min_time = in.readLong();
        show_time = in.readLong();
        page = in.readInt();
    }

    public static final Creator<NewsListModel> CREATOR = new Creator<NewsListModel>() {
        @Override
        public NewsListModel createFromParcel(Parcel in) {
            return new NewsListModel(in);
        }

        @Override
        public NewsListModel[] newArray(int size) {
            return new NewsListModel[size];
        }
    };
}
