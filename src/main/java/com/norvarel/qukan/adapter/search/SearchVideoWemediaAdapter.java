/*
 * Extends VideoAdapter to place a block of followable wemedia accounts above the video search
 * results, in the same layout as the news variant: a header, one row per member and a footer, then
 * the videos. getModel, getContentCount and getContentViewType shift by getWemediaRowCount before
 * delegating, so VideoAdapter sees video indices starting at 0. The three wemedia types are
 * created and bound here, and all others go to VideoAdapter. followWemedia marks a member as
 * followed and rebinds, and reportItemShow sends an exposure event for videos.
 */
package com.norvarel.qukan.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.qukan.adapter.VideoAdapter;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.SearchActivity;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoWemediaAdapter extends VideoAdapter implements SearchWemediaAdapterContract {

    /**
     * Must not collide with any type VideoAdapter's getContentViewType returns, since both pass
     * through the same switches.
     */
    private static final int TYPE_WEMEDIA_HEAD = 100000;
    private static final int TYPE_WEMEDIA_ITEM = 100001;
    private static final int TYPE_WEMEDIA_FOOT = 100002;

    /**
     * Held as passed in; null or empty hides the header, the members and the footer.
     */
    private List<WemediaMemberModel> wemediaList;
    private WemediaListAdapter.WemediaItemListener wemediaListener;
    /**
     * Stored by setNoMore and read only when the footer binds; setNoMore does not notify.
     */
    private boolean noMore;
    private Context context;
    private SearchPresenter refreshInfo;

    public SearchVideoWemediaAdapter(Context context, List<NewsItemModel> datas, List<WemediaMemberModel> wemediaList, SearchPresenter refreshInfo) {
        super(context, null, datas, null);
        this.context = context;
        this.wemediaList = wemediaList;
        this.refreshInfo = refreshInfo;
    }

    @Override
    public void setWemediaListener(WemediaListAdapter.WemediaItemListener wemediaListener) {
        this.wemediaListener = wemediaListener;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // mInflater belongs to the superclass and is created lazily from the stored context.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_WEMEDIA_HEAD:
                holder = new WemediaHeadViewHolder(mInflater.inflate(R.layout.item_search_wemedia_header, parent, false));
                break;
            case TYPE_WEMEDIA_ITEM:
                holder = new WemediaViewHolder(mInflater.inflate(R.layout.item_search_wemedia, parent, false));
                break;
            case TYPE_WEMEDIA_FOOT:
                holder = new WemediaFootViewHolder(mInflater.inflate(R.layout.item_search_wemedia_foot, parent, false));
                break;
            default:
                holder = super.createContentViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on the type recomputed here matching the one the holder was created with.
        int viewType = getContentViewType(position);
        switch (viewType) {
            case TYPE_WEMEDIA_HEAD:
                bindHeadHolder((WemediaHeadViewHolder) holder);
                break;
            case TYPE_WEMEDIA_ITEM:
                bindWemediaHolder((WemediaViewHolder) holder, position);
                break;
            case TYPE_WEMEDIA_FOOT:
                bindFootHolder((WemediaFootViewHolder) holder);
                break;
            default:
                super.bindContentViewHolder(holder, position);
                break;
        }
    }

    private void bindFootHolder(WemediaFootViewHolder holder) {
        holder.setNoMore(noMore);
    }

    /**
     * The keyword plus a fixed suffix, with the keyword part colored red when it is not empty.
     */
    private void bindHeadHolder(WemediaHeadViewHolder holder) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mKeyword);
        ssb.append("_相关球球视频号");
        if (!TextUtils.isEmpty(mKeyword)) {
            int start = 0;
            int end = start + mKeyword.length();
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            ssb.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.mIswhTextHeader.setText(ssb);
    }

    /**
     * Member rows use content positions 1 to size, so getItem reads wemediaList at position - 1.
     * The same position goes to the follow button's listener.
     */
    private void bindWemediaHolder(WemediaViewHolder holder, int position) {
        WemediaMemberModel model = (WemediaMemberModel) getItem(position);
        if (model != null) {
            String titleString = model.getNickname();
            Logger.d("TAG", "title:" + titleString);
            String description = model.getDescription();
            SpannableStringBuilder name = new SpannableStringBuilder(titleString);
            SpannableStringBuilder desc = new SpannableStringBuilder(description);

            // highlight the search keyword in name and description
            if (!TextUtils.isEmpty(mKeyword)) {
                // Colors only the first occurrence in each text; e.g. keyword "ab" in "xabc"
                // covers characters 1 to 3 exclusive. A miss (-1) leaves the text plain.
                int nameStart = titleString.indexOf(mKeyword);
                int descStart = description.indexOf(mKeyword);
                int nameEnd = nameStart + mKeyword.length();
                int descEnd = descStart + mKeyword.length();
                if (nameStart >= 0 && nameEnd <= titleString.length()) {
                    name.setSpan(new ForegroundColorSpan(Color.RED), nameStart, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (descStart >= 0 && descEnd <= description.length()) {
                    desc.setSpan(new ForegroundColorSpan(Color.RED), descStart, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Enabled only while the member is not followed; the label switches on the same flag.
            holder.mIswBtnAttention.setEnabled(!model.isFollow());
            holder.mIswBtnAttention.setText(model.isFollow() ? "已关注" : "关注");
            boolean follow = model.isFollow();
            holder.mIswBtnAttention.setOnClickListener(new SearchWemediaAdapter.ItemClickListener(wemediaListener, position));
            holder.mIswBtnAttention.setEnabled(!follow);
            holder.mIswBtnAttention.setText(follow ? "已关注" : "关注");
            holder.mIswTextName.setText(name);
            holder.mIswTextDesc.setText(desc);
            holder.mIswImgAvatar.setPlaceholder(R.mipmap.icon_wemedia_avatar_default).setImage(model.getAvatar());
        }
    }

    /**
     * Shifts past the wemedia block before asking VideoAdapter; with 3 members, content position 5
     * becomes video index 0.
     */
    @Override
    public NewsItemModel getModel(int position) {
        return super.getModel(position - getWemediaRowCount());
    }

    /**
     * Row 0 gives HEAD_TAG, row size + 1 gives FOOT_TAG, the rows between give members and later
     * rows give videos through getModel. Negative positions give null.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0) return null;
        int wemediaRowCount = getWemediaRowCount();
        if (position < wemediaRowCount) {
            if (position == 0) return SearchWemediaAdapterContract.HEAD_TAG;
            if (position == (wemediaList.size() + 1))
                return SearchWemediaAdapterContract.FOOT_TAG;
            return wemediaList.get(position - 1);
        } else {
            return getModel(position);
        }
    }

    /**
     * VideoAdapter's count plus the wemedia rows, which is 0 when there are no members.
     */
    @Override
    public int getContentCount() {
        return super.getContentCount() + getWemediaRowCount();
    }

    // header + wemedia members + footer, or nothing when there are no members
    private int getWemediaRowCount() {
        return (wemediaList != null && !wemediaList.isEmpty()) ? wemediaList.size() + 2 : 0;
    }

    /**
     * Matches by list equality against a model built from the id; with no match nothing changes.
     * Otherwise the member is marked as followed and the list rebinds.
     */
    @Override
    public void followWemedia(long wemediaId) {
        int index = wemediaList.indexOf(new WemediaMemberModel(wemediaId));
        if (index >= 0) {
            wemediaList.get(index).setFollow(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getContentViewType(int position) {
        // Without members, positions go straight to VideoAdapter. E.g. with 2 members, rows 0 to 3
        // are wemedia and row 4 is passed to VideoAdapter as position 0.
        int wemediaRowCount = getWemediaRowCount();
        if (wemediaRowCount == 0) return super.getContentViewType(position);
        if (position == 0) return TYPE_WEMEDIA_HEAD;
        if (position <= wemediaList.size()) return TYPE_WEMEDIA_ITEM;
        if (position == (wemediaList.size() + 1)) return TYPE_WEMEDIA_FOOT;
        return super.getContentViewType(position - wemediaRowCount);
    }

    /**
     * The context must be a SearchActivity, or the cast throws. A JSONException is printed and the
     * event is still sent.
     */
    @Override
    protected void reportItemShow(NewsItemModel item, int realPosition){
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt("search_content", ((SearchActivity)context).getSearchText());
            extra.putOpt("op", 2);
            extra.putOpt("refresh_num", refreshInfo.page);
            extra.putOpt("refresh_position", realPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatReporter.reportEvent6(4001, 603, item.getId(), extra.toString());
    }
}
