/*
 * Shows a horizontal row of share buttons and a replay button when a video ends, and reports the
 * user's choice through ShareCallback. show stores the content id and callback, then reads the
 * share config and binds the visible entries to a ShareAdapter. A tap on a share button either
 * calls onShare at once with a null url or first fetches a share url for the content. The adapter
 * reads the outer panel's contentId and listener when a button is tapped, so a later show call
 * changes which id and callback earlier bound buttons use.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.model.GetNewsShareUrlModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

/**
 * 视频播放结束时展示的分享面板
 */

public class VideoEndSharePanel extends LinearLayout {
    RecyclerView recyclerView;
    /**
     * Set by show; when empty, share taps skip the network request.
     */
    String contentId;
    /**
     * May be null, in which case replay and share taps do nothing visible except the failure
     * toast.
     */
    ShareCallback listener;
    List<ShareBtnItem> shareWays;

    public VideoEndSharePanel(Context context) {
        this(context, null);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_end_share_panel, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Raw pixel margins, not dp, so two neighbouring items sit 54 px apart.
                outRect.set(27, 0, 27, 0);
            }
        });
        findViewById(R.id.tv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplay();
                }
            }
        });
    }

    /**
     * Always returning true consumes every touch that reaches the panel, so views underneath it do
     * not receive taps while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Must be called before any buttons appear; each call builds a new adapter from the current
     * config.
     */
    public void show(String contentId, ShareCallback listener) {
        this.contentId = contentId;
        this.listener = listener;

        shareWays = getShareWays();
        recyclerView.setAdapter(new ShareAdapter(getContext(), shareWays));
    }

    private List<ShareBtnItem> getShareWays() {
        // A stored JSON array of share entries; when nothing is stored, the built-in list of ids
        // 1, 2, 3, 4 and 6 is used instead.
        String shareConfig = (String) PrefsHelper.getValue(getContext(), "key_share_config", "");
        if (TextUtils.isEmpty(shareConfig)) {
            shareConfig = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1},{\"id\":2,\"name\":\"微信好友\",\"is_show\":1},{\"id\":3,\"name\":\"QQ好友\",\"is_show\":1},{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1},{\"id\":6,\"name\":\"微博\",\"is_show\":1}]";
        }
        List<ShareBtnItem> ways = JsonUtils.parseList(shareConfig, ShareBtnItem.class);
        // drop hidden entries and id 5
        for (int i = ways.size() - 1; i >= 0; i--) {
            if (ways.get(i).getIsShow() != 1 || ways.get(i).getId() == 5) {
                ways.remove(i);
            }
        }
        return ways;
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        List<ShareBtnItem> items;
        LayoutInflater inflater;
        Context context;

        /**
         * Maps config ids to icon resources; the initial size is only a capacity hint.
         */
        SparseIntArray iconMap;

        ShareAdapter(Context context, List<ShareBtnItem> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
            iconMap = new SparseIntArray(items.size());
            iconMap.put(1, com.norvarel.qkbase.R.mipmap.icon_share_timeline);
            iconMap.put(2, com.norvarel.qkbase.R.mipmap.icon_share_wx);
            iconMap.put(3, com.norvarel.qkbase.R.mipmap.icon_share_qq);
            iconMap.put(4, com.norvarel.qkbase.R.mipmap.icon_share_qzone);
            iconMap.put(6, com.norvarel.qkbase.R.mipmap.icon_share_sina);
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(inflater.inflate(R.layout.item_video_end_share_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            final ShareBtnItem item = items.get(position);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a content id there is nothing to ask the server about, so the
                    // callback gets the platform code and a null url.
                    if (TextUtils.isEmpty(contentId)) {
                        if (listener != null) {
                            listener.onShare(toPlatformCode(item.getId()), null);
                        }
                    } else {
                        requestShareUrl(toPlatformCode(item.getId()));
                    }
                }
            });
            // SparseIntArray returns 0 for an id that has no entry here, so a config id outside 1,
            // 2, 3, 4 and 6 binds resource 0.
            holder.icon.setImageResource(iconMap.get(item.getId()));
            holder.nameView.setText(item.getName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Converts a config id into the code handed to ShareCallback. For example, id 1 becomes 2,
         * id 6 becomes 5, and ids 4 and 5 both become 4. Any other id, including 2, falls back to
         * the default of 1.
         */
        private int toPlatformCode(int id) {
            int code = 1;
            switch (id) {
                case 1:
                    code = 2;
                    break;
                case 3:
                    code = 3;
                    break;
                case 4:
                    code = 4;
                    break;
                case 5:
                    code = 4;
                    break;
                case 6:
                    code = 5;
                    break;
            }
            return code;
        }

        /**
         * shareWay is the already converted platform code, and it is passed unchanged to onShare
         * once the url arrives.
         */
        private void requestShareUrl(final int shareWay) {
            String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();

            ParamsBuilder params = ParamsBuilder.newBuilder()
                    .append("token", DeviceUtils.getToken(getContext()))
                    .append("osName", "android")
                    .append("memberId", memberId)
                    .append("contentId", contentId);
            // The request is made with id 89 and the listed token, os, member and content
            // parameters; the result comes back asynchronously to the listener below.
            RequestManager.fetchData(getContext(), 89, params.build(), new RequestManager.ResponseListener() {
                @Override
                public void onResponse(boolean success, int statusCode, int requestId, String msg, Object data) {
                    // Stops before touching the callback or showing a toast when the view has no
                    // context by the time the response arrives.
                    if (getContext() == null) {
                        return;
                    }

                    if (success && statusCode == 0) {
                        // The cast assumes request 89 delivers a GetNewsShareUrlModel whenever
                        // success is true and the status is 0.
                        GetNewsShareUrlModel model = (GetNewsShareUrlModel) data;
                        if (listener != null) {
                            listener.onShare(shareWay, model.getShareUrl());
                        }
                    } else {
                        // Any other outcome, including a non-zero status on a successful
                        // transport, shows a warning toast and never calls onShare.
                        ToastUtils.showToast(getContext(), "文章分享失败，请重试。", ToastUtils.ToastType.WARNING);
                    }
                }
            });
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameView;

        public ShareViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_share_container);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * onShare receives the code from toPlatformCode, not the config id, and url is null when show
     * was given an empty content id.
     */
    public interface ShareCallback {
        void onReplay();

        void onShare(int shareWay, String url);
    }
}
