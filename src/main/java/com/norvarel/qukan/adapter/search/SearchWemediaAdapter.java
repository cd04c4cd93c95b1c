/*
 * Lists wemedia accounts found by a search in a load-more list, one row per member with no header
 * or footer, so content positions index mItems directly. Binding highlights the keyword from
 * setKeyword in each name and description, sets the follow button from the member's follow state
 * and reports an exposure event on an I/O thread. ItemClickListener forwards follow taps by
 * position and is also used by the news and video variants. followWemedia marks a member as
 * followed and rebinds.
 */
package com.norvarel.qukan.adapter.search;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.view.recyclerview.LoadMoreAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWemediaAdapter extends LoadMoreAdapter<WemediaMemberModel> implements SearchWemediaAdapterContract {

    /**
     * Set through setKeyword; null or empty turns highlighting off.
     */
    private String keyword;
    private WemediaListAdapter.WemediaItemListener wemediaListener;
    private Context context;
    /**
     * Comes from the constructor's resId and is used only as the first argument of the exposure
     * report.
     */
    private int layoutRes;
    private SearchPresenter refreshInfo;
    private LayoutInflater inflater;

    public SearchWemediaAdapter(Context context, @NonNull int resId,
                                List<WemediaMemberModel> items, SearchPresenter refreshInfo) {
        super(context, items);
        this.context = context;
        this.layoutRes = resId;
        this.refreshInfo = refreshInfo;
    }

    @Override
    public void setWemediaListener(WemediaListAdapter.WemediaItemListener wemediaListener) {
        this.wemediaListener = wemediaListener;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * There is no footer row here, so the value is not kept.
     */
    @Override
    public void setNoMore(boolean noMore) {

    }

    @Override
    public void followWemedia(long wemediaId) {
        // Matches by list equality against a model built from the id; with no match nothing
        // changes.
        int index = mItems.indexOf(new WemediaMemberModel(wemediaId));
        if (index >= 0) {
            mItems.get(index).setFollow(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return getWemediaMember(position);
    }

    public WemediaMemberModel getModel(int position) {
        return mItems.get(position);
    }

    public WemediaMemberModel getWemediaMember(int position) {
        return mItems.get(position);
    }

    @Override
    public int getContentCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used, so viewType is ignored and every row is a member row.
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        return new WemediaViewHolder(inflater.inflate(R.layout.item_search_wemedia, parent, false));
    }

    @Override
    public void bindContentViewHolder(final RecyclerView.ViewHolder holder, int position) {
        WemediaViewHolder wemediaHolder = (WemediaViewHolder) holder;
        WemediaMemberModel model = getWemediaMember(position);
        // Every bind, including rebinds after scrolling or notifyDataSetChanged, sends another
        // exposure report.
        if (model != null) {
            // report the exposure off the main thread
            Observable.create(emitter -> reportItemShow(model, position)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            String titleString = model.getNickname();
            String description = model.getDescription();
            SpannableStringBuilder name = new SpannableStringBuilder(titleString);
            SpannableStringBuilder desc = new SpannableStringBuilder(description);
            if (!TextUtils.isEmpty(keyword)) {
                // Only the first occurrence is colored; e.g. keyword "ab" in "xabc" colors
                // characters 1 and 2. A miss (-1) adds no span.
                int nameStart = titleString.indexOf(keyword);
                int descStart = description.indexOf(keyword);
                int nameEnd = nameStart + keyword.length();
                int descEnd = descStart + keyword.length();
                if (nameStart >= 0 && nameEnd <= titleString.length()) {
                    name.setSpan(new ForegroundColorSpan(Color.RED), nameStart, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (descStart >= 0 && descEnd <= description.length()) {
                    desc.setSpan(new ForegroundColorSpan(Color.RED), descStart, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            wemediaHolder.mIswTextName.setText(name);
            wemediaHolder.mIswTextDesc.setText(desc);
            // The button is enabled only while the member is not followed.
            wemediaHolder.mIswBtnAttention.setEnabled(!model.isFollow());
            wemediaHolder.mIswBtnAttention.setText(model.isFollow() ? "已关注" : "关注");
            wemediaHolder.mIswBtnAttention.setOnClickListener(new ItemClickListener(wemediaListener, position));
            wemediaHolder.mIswImgAvatar.setPlaceholder(R.mipmap.icon_wemedia_avatar_default).setImage(model.getAvatar());
        }
    }

    /**
     * Shared with SearchNewsWemediaAdapter and SearchVideoWemediaAdapter. It passes on the
     * position it was built with, which in those adapters counts the header row. A null listener
     * makes taps do nothing.
     */
    public static class ItemClickListener implements View.OnClickListener {

        WemediaListAdapter.WemediaItemListener wemediaListener;

        int position;

        ItemClickListener(WemediaListAdapter.WemediaItemListener wemediaListener, int position) {
            this.wemediaListener = wemediaListener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (wemediaListener != null) {
                wemediaListener.onItemClick(position);
            }
        }
    }

    /**
     * Sends the presenter's keyword and page together with the position, and uses the member's
     * author id as the item id. A JSONException is printed and the event is still sent.
     */
    private void reportItemShow(WemediaMemberModel member, int realPosition) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt("search_content", refreshInfo.getKeyword());
            extra.putOpt("op", 2);
            extra.putOpt("refresh_num", refreshInfo.page);
            extra.putOpt("refresh_position", realPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatReporter.reportEvent6(layoutRes, 603, String.valueOf(member.getAuthorId()), extra.toString());
    }

}
