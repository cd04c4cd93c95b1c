/*
 * Shows the comment thread for one news item passed in the launching intent and lets the user
 * reply, like, report, favorite, share and change font size. Comment pages and hot comments are
 * requested through RequestManager, and every reply comes back through onResponse, which
 * dispatches on the numeric request id to one handler per request. The comments and hotComments
 * lists are shared with CommentAdapter, so handlers change them in place and then notify the
 * recycler view. Click handlers first store a reply target in the ref and replied fields, and
 * sendComment reads those fields when the user sends.
 */
package com.norvarel.qukan.content.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.adapter.CommentAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.card.CommentActionHelper;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.popup.ListPopupManager;
import com.norvarel.qukan.popup.ListPopupView;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ImageLoadScrollListener;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.CommentReplyItemView;
import com.norvarel.qukan.widgets.MoreSettingPopWindow;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommentActivity extends BaseActivity implements ShareToolFragment.ToolsListener, CommentAdapter.OnCommentClickListener, CommentAdapter.OnCommentLongClickListener, RequestManager.ResponseListener, AdvancedRecyclerView.OnRefreshListener, CommentReplyItemView.OnReplyToReplyListener {
    /**
     * Blocks overlapping comment-page requests. loadCommentPage sets it, and only onCommentsLoaded
     * clears it, whether the request succeeded or failed.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Required for the screen to work. doAfterInit finishes the activity when it is null, and most
     * requests read its id.
     */
    private NewsItemModel newsItem;
    private String defaultTips;
    private String contentId;
    private String pvId;
    /**
     * Set to true in onActivityResult and reset to false in every onResume.
     */
    private boolean returnedFromActivity;

    //评论列表
    private ArrayList<CommentItemModel> comments;
    /**
     * Filled only by the hot-comment request. Normal pages drop any item already in this list, so
     * a comment is not shown twice.
     */
    private ArrayList<CommentItemModel> hotComments;
    /**
     * Counts the pages loaded so far. The request asks for page + 1, and a successful load
     * increments it.
     */
    private int page;

    //记录上一页
    private int lastPage;
    /**
     * Makes the next non-empty page replace the list instead of appending to it. Cleared when that
     * page arrives or when loading fails.
     */
    private boolean refreshing;
    CommentAdapter adapter;
    /**
     * Set by the detail click. loadCommentDetail reads its id, and it is passed on when the thread
     * opens in CommentItemActivity.
     */
    private CommentItemModel selectedComment;
    /**
     * Paging cursor taken from the last item of the most recent page. It is sent only when page >
     * 0.
     */
    private String minCommentId;
    private String maxCommentId;
    /**
     * Reply target fields are set by onCommentClick or onReplyToReply and read by sendComment. A
     * successful send clears the three ids but keeps refNickname, because onReplySent still needs
     * it for the new reply.
     */
    private String refCommentId;
    private String refMemberId;
    private String repliedCommentId;
    private String refNickname;

    // show the menu for deleting comments.
    private UserModel currentUser;

    @BindView(R.id.acomment_recyclerview)
    AdvancedRecyclerView mAcommentRecyclerView;
    @BindView(R.id.acomment_view_title)
    RelativeLayout    viewTitle;
    @BindView(R.id.acomment_view_rl)
    RelativeLayout     acommentViewRl;
    @BindView(R.id.acomment_lin_bottom)
    LinearLayout       acommentLinBottom;
    @BindView(R.id.acomment_img_star)
    ImageView          acommentImgStar;
    @BindView(R.id.acomment_img_share)
    ImageView          acommentImgShare;
    @BindView(R.id.acomment_img_more)
    ImageView          acommentImgMore;
    @BindView(R.id.acomment_rel_bottom)
    RelativeLayout     acommentRelBottom;
    @BindView(R.id.acomment_edt_comment)
    EditText           acommentEdtComment;
    @BindView(R.id.acomment_btn_send)
    Button             acommentBtnSend;
    @BindView(R.id.acomment_lin_edt)
    LinearLayout       acommentLinEdt;
    @BindView(R.id.acomment_text_comment)
    TextView           acommentTextComment;
    @BindView(R.id.acomment_img_back)
    ImageView          acommentImgBack;
    @BindView(R.id.acomment_view_content)
    RelativeLayout    acommentViewContent;

    @Override
    public int getPageId() {
        // The same page id is passed to every StatReporter call on this screen.
        return 4014;
    }

    @Override
    public void doBeforeInit() {
        // Stored placeholder text for the comment bar, with a built-in fallback when nothing is
        // stored.
        defaultTips = (String) PrefsHelper.getValue(this, "key_comment_tips", " 快发表你的观点吧~");
        comments = new ArrayList<>();
        hotComments = new ArrayList<>();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.newsItem = extras.getParcelable("field_news_item");
                // contentId is left null when the item is missing. doAfterInit then finishes
                // before any request uses it.
                if (this.newsItem != null) contentId = this.newsItem.getId();
                pvId = extras.getString("key_pvid");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        returnedFromActivity = false;
        // adapter is null until initWidgets has run. The member id is pushed again on every resume
        // so like state follows login changes.
        if (adapter != null) adapter.setMemberId(memberId);
        currentUser = AppUtils.getUserModel(this, memberId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportNewsStay(newsItem);
    }

    /**
     * Reports how long the content was viewed.
     *
     * @param newsItem detail news
     */
    private void reportNewsStay(NewsItemModel newsItem) {
        if (newsItem != null) {
            HashMap<String, Object> extend = new HashMap<>();
            extend.put("client", "android");
            extend.put("pv_id", newsItem.fromPvId);
            extend.put("al_id", newsItem.getAlgorithmId());
            extend.put("channel_id", newsItem.channelId);
            extend.put("from_page", newsItem.fromPage);
            // Stay time is the elapsed realtime since the inherited cpuResumeTime, so each pause
            // reports only the latest visible span.
            extend.put("use_time", SystemClock.elapsedRealtime() - cpuResumeTime);
            extend.put("app_wake_style", WakeRecord.getInstance().getWakeStyle());
            extend.put("app_wake_info", WakeRecord.getInstance().getWakeInfo());
            // A content type of 3 is reported as a video detail and anything else as a news
            // detail.
            StatReporter.reportRefresh(4014, newsItem.contentType == 3 ? "video_detail" : "news_detail", newsItem.getId(), newsItem.refreshOp, newsItem.refreshTimes, newsItem.refreshPosition, extend);
        }
    }

    @Override
    public void initWidgets() {
        adapter = new CommentAdapter(this, comments, hotComments);
        // Pull-to-refresh is off. onRefresh runs only from doAfterInit, the error and empty views,
        // and after posting a top-level comment.
        mAcommentRecyclerView.setRefreshEnabled(false);
        mAcommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAcommentRecyclerView.setOnLoadMoreListener(new AdvancedRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCommentPage();
            }
        });
        //粘性头部
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        RecyclerView recyclerView = mAcommentRecyclerView.getRecyclerView();
        recyclerView.addItemDecoration(headersDecoration);
        new StickyRecyclerHeadersTouchListener(recyclerView, headersDecoration).setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View itemView, int position, long headerId) {
            }
        });
        // The sticky headers are recomputed on every full data change. Without this, the cached
        // headers would no longer match the list after notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        mAcommentRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mAcommentRecyclerView.getViewError().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error or empty placeholder retries the whole load, including the hot
                // comments.
                onRefresh();
            }

        });
        mAcommentRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }

        });
        adapter.setOnLikeClickListener(new CommentAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(CommentItemModel comment) {
                // the adapter has already switched a member's like: now 0 means it was taken back
                String act = comment.getHasLiked() == 0 ? "del" : "add";
                likeComment(comment.getCommentId(), act);
            }
        });
        mAcommentRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping any list item only dismisses the keyboard.
                AndroidUtils.hideKeyboard(CommentActivity.this, acommentTextComment);
            }

        });
        adapter.setOnCommentClickListener((CommentAdapter.OnCommentClickListener) this);
        adapter.setOnReplyToReplyListener((CommentReplyItemView.OnReplyToReplyListener) this);
        adapter.setOnDetailClickListener(new CommentAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(CommentItemModel comment) {
                StatReporter.reportEvent3(4014, 4017);
                selectedComment = comment;
                loadCommentDetail();
            }
        });
        mAcommentRecyclerView.addOnScrollListener(new ImageLoadScrollListener(this, "comment"));
        adapter.setOnCommentLongClickListener((CommentAdapter.OnCommentLongClickListener) this);
        adapter.setOnReplyLongClickListener(new CommentAdapter.OnReplyLongClickListener() {
            @Override
            public void onReplyLongClick(View view, CommentReplyItemModel reply) {
                showReplyMenu(view, reply);
            }
        });
    }

    @OnClick(R.id.acomment_view_rl)
    public void onCloseKeybordClick() {
        // The overlay is hidden, the keyboard closed and the editor collapsed, so any draft is
        // copied back to the bottom bar.
        acommentViewRl.setVisibility(View.INVISIBLE);
        AndroidUtils.hideKeyboard(this, acommentTextComment);
        setEditorVisible(false, "");
    }

    @OnClick(R.id.acomment_text_comment)
    public void onOpenKeybordClick() {
        // The last argument is 0 for the news-detail path and 1 for any other path. The same flag
        // is used in every click report.
        StatReporter.reportEvent2(4014, 202, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
        // Without a token the user is sent to login instead of opening the editor.
        if (TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            startActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment), ToastUtils.ToastType.WARNING);
        } else {
            acommentViewRl.setVisibility(View.VISIBLE);
            setEditorVisible(true, "");
        }
    }


    /**
     * Shows the editor and hides the bottom bar, or does the reverse. When hiding, the bottom bar
     * shows the unsent draft or, if the draft is empty, the default tips. An empty nickname leaves
     * the hint as it was.
     */
    protected void setEditorVisible(boolean isVisible, String nickname) {
        acommentLinEdt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        acommentLinBottom.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        if (isVisible) {
            AndroidUtils.toggleSoftInput(acommentEdtComment.getContext());
            acommentEdtComment.requestFocus();
            if (!TextUtils.isEmpty(nickname)) {
                acommentEdtComment.setHint("@" + nickname);
            }
        } else {
            if (!TextUtils.isEmpty(AppUtils.getTextViewContent(acommentEdtComment))) {
                acommentTextComment.setText(AppUtils.getTextViewContent(acommentEdtComment));
            } else {
                acommentTextComment.setText(defaultTips);
            }
            AndroidUtils.hideKeyboard(this, acommentEdtComment);
        }
    }

    /**
     * The send button stays disabled until onReplySent re-enables it, so a second tap cannot post
     * twice. Nothing is sent when the user is logged out or the text is empty.
     */
    @OnClick(R.id.acomment_btn_send)
    public void onCommentSend() {
        StatReporter.reportEvent2(4014, 203, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
        String comment = AppUtils.getTextViewContent(acommentEdtComment);
        if (!AppUtils.checkLogin(this) || TextUtils.isEmpty(comment)) return;
        sendComment(comment);
        acommentBtnSend.setEnabled(false);
    }

    private void sendComment(String comment) {
        ParamsBuilder builder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this)).add("pv_id", pvId).add("content_id", contentId).add("comment", comment);
        if (!TextUtils.isEmpty(refCommentId)) builder.add("ref_comment_id", refCommentId);
        // ref_member_id is omitted when the target is the current member.
        if (!TextUtils.isEmpty(refMemberId) && !refMemberId.equals(memberId)) builder.add("ref_member_id", refMemberId);
        if (!TextUtils.isEmpty(repliedCommentId)) builder.add("replied_comment_id", repliedCommentId);
        // Request id 16 is routed to onReplySent.
        RequestManager.postDataSimple(this, 16, builder.getPairs(), this);
    }

    @Override
    public void doAfterInit() {
        if (newsItem == null) {
            finish();
        } else {
            // The tap-to-close overlay starts hidden and is shown only while the editor is open.
            acommentViewRl.setVisibility(View.GONE);
            onRefresh();
            acommentTextComment.setText(defaultTips);
            if (acommentImgStar != null) acommentImgStar.setSelected(newsItem.isFavorite());
            // Starts with everything enabled, then narrows by flags. For example, canComment "0"
            // with share type 3 hides the bottom bar, disables commenting and hides the share
            // icon.
            enableComment();
            setBottomVisible(true);
            setShareVisible(false);
            boolean canComment = "1".equals(newsItem.getCanComment());
            if (!canComment && newsItem.getShareType() == 3) setBottomVisible(false);
            if (!canComment) disableComment();
            if (newsItem.getShareType() == 3) setShareVisible(true);
        }
    }

    protected void disableComment() {
        acommentTextComment.setVisibility(View.INVISIBLE);
        acommentRelBottom.setEnabled(false);
        acommentLinEdt.setVisibility(View.GONE);
    }

    /**
     * The parameter means hide: passing true sets the share icon to GONE.
     */
    protected void setShareVisible(boolean isNeedToHide) {
        acommentImgShare.setVisibility(isNeedToHide ? View.GONE : View.VISIBLE);
    }

    protected void enableComment() {
        acommentTextComment.setVisibility(View.VISIBLE);
        acommentRelBottom.setEnabled(true);
    }

    protected void setBottomVisible(final Boolean isVisible) {
        acommentLinBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts a reply to a top-level comment. The comment id becomes both ref and replied id, and
     * refMemberId is cleared, so no member id is sent.
     */
    @Override
    public void onCommentClick(int position) {
        // send prepare
        if (!AppUtils.checkLogin(CommentActivity.this) || position < 0) {
            return;
        }

        CommentItemModel item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        refMemberId = null;
        refCommentId = item.getCommentId();
        repliedCommentId = item.getCommentId();
        refNickname = item.getNickname();
        acommentViewRl.setVisibility(View.VISIBLE);
        setEditorVisible(true, item.getNickname());
    }

    @Override
    public void onCommentLongClick(int position) {
        AndroidUtils.hideKeyboard(this, acommentTextComment);
        // The holder is null when the row is off screen. In that case the instanceof check fails
        // and no menu appears.
        RecyclerView.ViewHolder holder = mAcommentRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(position);
        if (holder instanceof CommentAdapter.CommentViewHolder) {
            final CommentAdapter.CommentViewHolder commentViewHolder = (CommentAdapter.CommentViewHolder) holder;
            showCommentMenu(commentViewHolder);
        }
    }

    /**
     * Label order matches the ids handled in ReplyMenuCallback: 0 is reply, 1 is report, and
     * admins also get 2 deny, 3 block and 4 hide. The popup is anchored at the horizontal centre
     * of the pressed view.
     */
    private void showReplyMenu(final View view, CommentReplyItemModel reply) {
        List<String> labels = new ArrayList<String>(Arrays.asList("回复", "投诉"));
        if (currentUser != null && currentUser.isAdmin()) {
            labels.add("删除");
            labels.add("冻结");
            labels.add("隐藏");
        }

        // 获取到用户选择后的操作
        ListPopupView.ListPopupItemListener callback;

        callback = new ReplyMenuCallback(this, reply);
        int[] location = new int[]{0, 0};
        view.setSelected(true);
        view.getLocationInWindow(location);
        location[0] += view.getWidth() / 2;
        ListPopupManager.getInstance().show(this, view, 0, location[0], location[1], labels, callback, new ListPopupManager.ListPopupDismissListener() {

            @Override
            public void onDismiss() {
                view.setSelected(false);
            }
        });
    }

    /**
     * Menu index 0 likes, 1 replies, 2 reports, and the admin-only indices 3 to 5 deny, block and
     * hide. The row text stays selected until the popup is dismissed.
     */
    private void showCommentMenu(final CommentAdapter.CommentViewHolder holder) {
        List<String> labels = new ArrayList<String>();
        labels.add("点赞");
        labels.add("回复");
        labels.add("投诉");
        if (currentUser != null && currentUser.isAdmin()) {
            labels.add("删除");
            labels.add("冻结");
            labels.add("隐藏");
        }
        int[] location = new int[]{0, 0};
        holder.mIcommentTextComment.setSelected(true);
        holder.mIcommentTextComment.getLocationInWindow(location);
        location[0] += holder.mIcommentTextComment.getWidth() / 2;
        ListPopupView.ListPopupItemListener callback = new ListPopupView.ListPopupItemListener() {
            @Override
            public void onItemClick(View parent, int position, View view, int menuIndex) {
                // position is the adapter position that is passed to show below.
                CommentItemModel item = adapter.getItem(position);
                if (position < 0 || item == null) return;
                if (menuIndex == 0) {
                    // like
                    holder.mIcommentTextAgree.performClick();
                } else if (menuIndex == 1) {
                    // reply, same with click
                    onCommentClick(position);
                } else if (menuIndex == 2) {
                    reportComment(item.getCommentId());
                } else if (menuIndex == 3) {
                    new CommentActionHelper(CommentActivity.this).denyComment(contentId, item.getCommentId());
                } else if (menuIndex == 4) {
                    new CommentActionHelper(CommentActivity.this).blockMember(item.getMemberId());
                } else if (menuIndex == 5) {
                    new CommentActionHelper(CommentActivity.this).selfComment(contentId, item.getCommentId());
                }
            }
        };
        ListPopupManager.getInstance().show(this, holder.itemView, holder.getAdapterPosition(), location[0], location[1], labels, callback, new ListPopupManager.ListPopupDismissListener() {

            @Override
            public void onDismiss() {
                if (holder != null && holder.mIcommentTextComment != null) {
                    holder.mIcommentTextComment.setSelected(false);
                }
            }
        });
    }

    /**
     * Opens the web report page with this content id and comment id. A logged-out user gets a
     * toast instead.
     */
    private void reportComment(String commentId) {
        if (!AppUtils.checkLogin(CommentActivity.this)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report),
                    ToastUtils.ToastType.WARNING);
            return;
        }
        String url = UrlConfig.buildUrlWithParams(this,
                UrlConfig.getUrl(this, UrlConfig.UrlType.REPORT, false),
                new String[]{"content_id", "comment_id"}, new String[]{contentId, commentId});

        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        startActivity(WebActivity.class, bundle);
    }


    //开始刷新评论列表
    @Override
    public void onRefresh() {
        // Restarts paging from page 0 and loads hot comments alongside. lastPage is overwritten
        // after loadCommentPage so that a failure restores the earlier count: with page 3, the
        // request asks for page 1, and on failure page goes back to 3.
        refreshing = true;
        int savedPage = page;
        page = 0;
        if (comments.isEmpty()) {
            // The loading view is shown only when nothing is on screen yet. Otherwise the current
            // list stays visible until the new page replaces it.
            mAcommentRecyclerView.showLoading();
        }
        loadCommentPage();
        lastPage = savedPage;
        loadHotComments();
    }

    /**
     * 拉取评论列表
     */
    private void loadCommentPage() {
        // Returns while a page request is in flight. The pending response will continue paging if
        // needed.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        lastPage = page;
        // Later pages send the min and max ids of the previous page, so the server can page from a
        // fixed position.
        ParamsBuilder builder = ParamsBuilder.create().add("content_id", newsItem.getId()).add("page", page + 1);
        if (page > 0) {
            builder.add("cmt_id_min", minCommentId);
            builder.add("cmt_id_max", maxCommentId);
        }
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            builder.add("token", DeviceUtils.getToken(this));
        }
        RequestManager.fetchData(this, 17, builder.getPairs(), this);
    }

    /**
     * 拉取热门评论
     */
    private void loadHotComments() {
        String token = DeviceUtils.getToken(this);
        // withReply is sent as 1 on the hot-comment request. The response arrives as request id
        // 45.
        ParamsBuilder builder = ParamsBuilder.create().add("content_id", newsItem.getId()).add("withReply", 1);
        if (!TextUtils.isEmpty(token)) builder.add("token", DeviceUtils.getToken(this));
        RequestManager.fetchData(this, 45, builder.getPairs(), this);
    }

    /**
     * 拉取评论详情
     */
    private void loadCommentDetail() {
        ParamsBuilder builder = ParamsBuilder.create().add("content_id", newsItem.getId()).add("comment_id", selectedComment.getCommentId());
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            builder.add("token", DeviceUtils.getToken(this));
        }
        // Shows a dialog while the comment's full reply list loads. The response arrives as
        // request id 43.
        RequestManager.fetchDataWithDialog(this, 43, builder.getPairs(), this, true);
    }

    /**
     * 点赞评论
     */
    private void likeComment(String commentId, String act) {
        // act is "add" or "del", as chosen by the like listener. Request id 18 is sent to
        // onLikeResponse, which does nothing with the result.
        ParamsBuilder builder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this)).add("content_id", newsItem.getId()).add("comment_id", commentId).add("act", act);
        RequestManager.fetchData(this, 18, builder.getPairs(), this);
    }


    // 回调
    @Override
    public void onResponse(boolean success, int statusCode, int requestId, String msg, Object data) {
        if (requestId == 17) {
            onCommentsLoaded(success, statusCode, (List<CommentItemModel>) data);
        } else if (requestId == 18) {
            onLikeResponse(success, statusCode, data);
        } else if (requestId == 16) {
            onReplySent(success, statusCode, (CommentReplyItemModel) data);
        } else if (requestId == 43) {
            onCommentDetailLoaded(success, statusCode, (CommentItemModel) data);
        } else if (requestId == 45) {
            onHotCommentsLoaded(success, statusCode, (List<CommentItemModel>) data);
        } else if (requestId == 19) {
            onFavoriteResponse(success, statusCode);
        } else if (requestId == 20) {
            onUnfavoriteResponse(success, statusCode);
        } else if (requestId == 49) {
            onDislikeResponse(success, statusCode, (DislikeResponseModel) data);
        }
        onNewPageRenderedForStatistics();
    }

    private void onDislikeResponse(boolean success, int statusCode, DislikeResponseModel data) {
        // A toast appears only when the response succeeded with status 0 and carries tips.
        if (success && statusCode == 0 && null != data) {
            if (!TextUtils.isEmpty(data.getTips())) {
                ToastUtils.showToast(QKApp.getInstance(), data.getTips());
            }
        }
    }

    private void onUnfavoriteResponse(boolean success, int statusCode) {
        if (success && statusCode == 0) {
            // The favorite state in newsItem and the star are changed only after the server
            // confirms. finish then returns that state to the caller.
            ToastUtils.showToast(getApplicationContext(), "已取消");
            newsItem.setIsFavorite(false);
            if (acommentImgStar != null) acommentImgStar.setSelected(false);
        }
    }

    private void onFavoriteResponse(boolean success, int statusCode) {
        if (success && statusCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            newsItem.setIsFavorite(true);
            if (acommentImgStar != null) acommentImgStar.setSelected(true);
        }
    }

    private void onHotCommentsLoaded(boolean success, int statusCode, List<CommentItemModel> list) {
        if (success && statusCode == 0) {
            // An empty hot list leaves the previous hot comments in place. Duplicates of the new
            // hot items are removed from the normal list.
            if (mAcommentRecyclerView == null || list.isEmpty()) return;
            hotComments.clear();
            hotComments.addAll(list);
            comments.removeAll(hotComments);
            mAcommentRecyclerView.notifyDataSetChanged();
        }
    }

    private void onCommentDetailLoaded(boolean success, int statusCode, CommentItemModel data) {
        if (success && statusCode == 0) {
            // Unfold type 2 opens the thread in its own screen with request code 1. Otherwise the
            // reply list is expanded in place on the matching comment, searched first in comments
            // and then in hotComments.
            if (data.getUnfoldType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_comment_item", selectedComment);
                bundle.putParcelable("field_news_item", newsItem);
                startActivity4Res(CommentItemActivity.class, 1, bundle);
            } else {
                int index = comments.indexOf(data);
                CommentItemModel comment = null;
                if (index < 0) {
                    index = hotComments.indexOf(data);
                    if (index < 0) return;
                    comment = hotComments.get(index);
                } else {
                    comment = comments.get(index);
                }
                comment.setMoreReply(false);
                comment.setReplyList(data.getReplyList());
                mAcommentRecyclerView.notifyDataSetChanged();
            }
        }
    }

    private void onReplySent(boolean success, int statusCode, CommentReplyItemModel data) {
        // The send button is re-enabled before checking the result, so a failed send can be
        // retried.
        if (acommentBtnSend != null) acommentBtnSend.setEnabled(true);
        if (success && statusCode == 0) {
            refCommentId = refMemberId = repliedCommentId = null;
            ToastUtils.showToast(getApplicationContext(), "发送成功");
            acommentEdtComment.setText("");
            acommentEdtComment.setHint("");
            acommentTextComment.setHint(defaultTips);
            acommentTextComment.setHintTextColor(getResources().getColor(R.color.hint_color_ffbebebe));
            onCloseKeybordClick();

            // update content
            String refCommentId = data.getRefCommentId();
            // An empty or "0" parent means a new top-level comment, so the list is reloaded. A
            // reply is appended to its parent instead.
            if (TextUtils.isEmpty(refCommentId) || refCommentId.equals("0")) {
                // just refresh
                onRefresh();
            } else {
                // A model carrying only the parent id serves as the probe for indexOf, first in
                // comments and then in hotComments. If neither list contains it, nothing is
                // updated.
                CommentItemModel comment = new CommentItemModel();
                comment.setCommentId(refCommentId);
                int index = comments.indexOf(comment);
                if (index < 0) {
                    // in the hot list
                    index = hotComments.indexOf(comment);
                    if (index < 0) return;
                    comment = hotComments.get(index);
                } else {
                    comment = comments.get(index);
                }
                if (currentUser != null && currentUser.getNickname() != null) {
                    data.setAdmin(currentUser.getIsAdmin());
                }
                data.setNickname(data.getMemberNickname());
                data.setRefNickname(refNickname);
                // Adds the new reply to the parent and bumps its count, so it appears without
                // reloading the list.
                comment.getReplyList().add(data);
                comment.setReplyNumber(comment.getReplyNumber() + 1);
                mAcommentRecyclerView.notifyDataSetChanged();
            }
        }
    }

    private void onLikeResponse(boolean success, int statusCode, Object data) {
    }

    private void onCommentsLoaded(boolean success, int statusCode, List<CommentItemModel> list) {
        // Cleared first so that the auto-fill at the end of this method, or the next scroll, can
        // start a new request.
        loading.set(false);
        if (mAcommentRecyclerView == null) return;
        mAcommentRecyclerView.setRefreshing(false);
        if (success && statusCode == 0) {
            // page advances even when the list is empty, so the next request asks for the page
            // after it.
            ++page;
            if (list.isEmpty()) {
                // An empty page shows the empty view only when both lists are empty. Otherwise it
                // marks the end of the list.
                if (comments.isEmpty() && hotComments.isEmpty()) {
                    mAcommentRecyclerView.showEmpty();
                } else {
                    mAcommentRecyclerView.showNoMore();
                    mAcommentRecyclerView.notifyDataSetChanged();
                }
            } else {
                if (refreshing) {
                    refreshing = false;
                    // The old list is cleared only now, so a refresh keeps the previous items
                    // visible until new ones arrive.
                    comments.clear();
                    mAcommentRecyclerView.showContent();
                    mAcommentRecyclerView.getRecyclerView().scrollToPosition(0);
                }
                // The cursors are taken before hot duplicates are removed, so they span the full
                // server page.
                maxCommentId = list.get(0).getCommentId();
                minCommentId = list.get(list.size() - 1).getCommentId();
                list.removeAll(hotComments);
                comments.addAll(list);
                mAcommentRecyclerView.notifyDataSetChanged();
                // Keeps loading until more than 10 comments are shown or an empty page arrives.
                // For example, a first page of 8 items with 2 hot duplicates leaves 6 and triggers
                // page 2 at once.
                if (comments.size() <= 10) loadCommentPage();
            }
        } else {
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // Restores the page count saved before the failed request. The error view appears only
        // when nothing is on screen.
        page = lastPage;
        refreshing = false;
        if (comments.isEmpty()) {
            mAcommentRecyclerView.showError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        returnedFromActivity = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReplyToReply(CommentReplyItemModel reply, String nickname, String replyMemberId, String repliedId) {
        StatReporter.reportEvent2(4014, 205, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
        // send prepare
        if (!AppUtils.checkLogin(CommentActivity.this) || reply == null) {
            return;
        }
        // Replying is refused when the target is the current member. An empty member id is
        // allowed.
        if (TextUtils.isEmpty(replyMemberId) || !replyMemberId.equals(memberId)) {
            // An empty nickname becomes a space, so setEditorVisible still sets the hint, which
            // then reads "@ ".
            if (TextUtils.isEmpty(nickname)) nickname = " ";
            refMemberId = replyMemberId;
            refNickname = nickname;
            repliedCommentId = repliedId;
            // The thread's parent id comes from the reply itself, while repliedId names the reply
            // being answered.
            refCommentId = reply.getRefCommentId();
            acommentViewRl.setVisibility(View.VISIBLE);
            setEditorVisible(true, nickname);
        } else {
            ToastUtils.showToast(getApplicationContext(), "不能对自己评论", ToastUtils.ToastType.WARNING);
        }
    }

    @OnClick({R.id.acomment_img_more, R.id.acomment_img_share, R.id.acomment_img_star, R.id.acomment_img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acomment_img_more:
                StatReporter.reportEvent3(4014, 8006, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
                showMoreSettings();
                break;
            case R.id.acomment_img_share:
                StatReporter.reportEvent3(4014, 8005, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
                share();
                break;
            case R.id.acomment_img_star:
                // The last argument is the favorite state the tap asks for, the inverse of the
                // current state.
                StatReporter.reportEvent(4014, 602, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1, !newsItem.isFavorite());
                toggleFavorite();
                break;
            case R.id.acomment_img_back:
                StatReporter.reportEvent2(4014, 210, "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 : 1);
                onBackClicked(view);
                break;
        }
    }

    private void onBackClicked(View view) {
        onBack(view);
    }

    @Override
    public void finish() {
        // Result 200 always carries newsItem, so the caller gets any favorite change. This also
        // holds for the early finish in doAfterInit, where the item is null.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item", newsItem);
        intent.putExtras(bundle);
        setResult(200, intent);
        super.finish();
    }

    public void toggleFavorite() {
        // The editor is closed first. Request id 19 adds the favorite and 20 removes it, and the
        // star changes only when the response arrives.
        setEditorVisible(false, "");
        if (newsItem != null) {
            if (newsItem.isFavorite()) {
                // 当前收藏状态为已经收藏，取消收藏
                removeFavorite();
            } else {
                // 当前收藏状态为没有收藏，添加收藏
                addFavorite();
            }
        }
    }

    public void share() {
        if (newsItem != null) {
            // While the editor is open it is closed first, and share runs again 500 ms later, when
            // the check fails and the sheet opens.
            if (acommentLinEdt.isShown()) {
                setEditorVisible(false, "");
                acommentLinEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }

                }, 500);
            } else {
                Bundle data = new Bundle();
                data.putString("field_content_id", newsItem.getId());
                data.putString("field_pv_id", AppUtils.getPvId(this.newsItem.getUrl()));
                String path = AppUtils.getDetailPath(newsItem);
                // The type is 1 for the news-detail path, 2 for the image-detail path and 4 for
                // any other path.
                int type = 4;
                if ("/detail_news".equals(path)) type = 1;
                else if ("/detail_img".equals(path)) type = 2;
                ShareItem mShareItem = new ShareItem();
                mShareItem.setType(type);
                mShareItem.setPlatform(newsItem.getTitle());
                mShareItem.setTitle(newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null);
                mShareItem.setText(newsItem.getIntroduction());
                String shareUrl = newsItem.getShareUrl();
                // The share URL falls back to the item URL when empty.
                mShareItem.setImageUrl(TextUtils.isEmpty(shareUrl) ? newsItem.getUrl() : shareUrl);
                mShareItem.setExtras(data);
                if (AppUtils.isSysShareWay()) mShareItem.setSelected(true);
                ShareToolFragment toolsFragment = ShareToolFragment.newInstance(new SparseArray<ShareItem>(), mShareItem, newsItem.getShareType() == 3, newsItem.getId());
                // The share sheet is placed in the content container. Its report tool leads to
                // openReportPage through onToolsClick.
                toolsFragment.setToolsListener(this).show(acommentViewContent.getId(), getSupportFragmentManager(), "1");
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onToolsClick(ShareToolFragment.ToolType toolType) {
        if (toolType == ShareToolFragment.ToolType.Report) {
            openReportPage();
        }
    }

    public void showMoreSettings() {
        // The stored font size defaults to 1 when nothing is saved.
        int fontSize = (Integer) PrefsHelper.getValue(this, "field_home_page_font_size", 1);
        MoreSettingPopWindow popWindow = new MoreSettingPopWindow(this, fontSize, 4);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popWindow.setActionListener(new MoreSettingPopWindow.OnSettingActionListener() {

            @Override
            public void onNormalSizeSelected(int fontSize) {
                // Each size choice stores the size and posts a FontSizeEvent on the default
                // EventBus, so subscribers can restyle.
                saveFontSize(fontSize);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onBigSizeSelected(int fontSize) {
                saveFontSize(fontSize);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onHugeSizeSelected(int fontSize) {
                saveFontSize(fontSize);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onNoLikeClicked() {
                // The "no like" action sends an empty reason for this content. The response
                // arrives as request id 49.
                submitReport(contentId, "");
            }

            @Override
            public void onReportClicked() {
                openReportPage();
            }
        });
    }

    private void submitReport(String id, String reason) {
        String token = DeviceUtils.getToken(this);
        // from is sent as 2 on this request. The token is added only when the user is logged in.
        ParamsBuilder builder = ParamsBuilder.create().add("reason", reason).add("content_id", id).add("from", 2);
        if (!TextUtils.isEmpty(token)) builder.add("token", token);
        RequestManager.postDataSimple(this, 49, builder.getPairs(), this);
    }

    protected void openReportPage() {
        if (!AppUtils.checkLogin(CommentActivity.this)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            // The video flag is "1" for content type 3 and "0" otherwise.
            String video = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
            String url = UrlConfig.buildUrlWithParams(this, UrlConfig.getUrl(this, UrlConfig.UrlType.REPORT, false), new String[]{"content_id", "video"}, new String[]{contentId, video});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", url);
            startActivity(WebActivity.class, bundle);
        }
    }

    public void saveFontSize(int fontSize) {
        PrefsHelper.putValue(this, "field_home_page_font_size", fontSize);
    }


    private void addFavorite() {
        ParamsBuilder builder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this)).add("pv_id", pvId).add("content_id", newsItem.getId());
        RequestManager.postDataSimple(this, 19, builder.getPairs(), this);
    }

    private void removeFavorite() {
        ParamsBuilder builder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this)).add("pv_id", pvId).add("content_id", newsItem.getId());
        RequestManager.postDataSimple(this, 20, builder.getPairs(), this);
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    /**
     * Holds the activity through a SoftReference, so the popup listener does not keep a finished
     * screen alive. Ids follow the label order in showReplyMenu, and clicks are ignored once the
     * activity is gone or finishing.
     */
    static class ReplyMenuCallback implements ListPopupView.ListPopupItemListener {

        SoftReference<CommentActivity> activityRef;
        CommentReplyItemModel reply;

        public ReplyMenuCallback(CommentActivity activity, CommentReplyItemModel replyModel) {
            activityRef = new SoftReference<>(activity);
            reply = replyModel;
        }

        @Override
        public void onItemClick(View parent, int position, View view, int id) {
            CommentActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (id == 0) {
                    // reply
                    activity.onReplyToReply(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId());
                } else if (id == 1) {
                    activity.reportComment(reply.getCommentId());
                } else if (id == 2) {
                    new CommentActionHelper(activity).denyComment(reply.getContentId(), reply.getCommentId());
                } else if (id == 3) {
                    new CommentActionHelper(activity).blockMember(reply.getMemberId());
                } else if (id == 4) {
                    new CommentActionHelper(activity).selfComment(reply.getContentId(), reply.getCommentId());
                }
            }
        }
    }
}
