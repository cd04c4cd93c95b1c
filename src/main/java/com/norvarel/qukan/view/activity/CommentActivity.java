/*
 * Shows the comment thread for the news item passed in the launch extras. Users can post comments
 * and replies, like, report, moderate, favorite, share and change font size from it. onRefresh
 * starts two parallel loads: paged regular comments, which use an id window for later pages, and a
 * separate hot list whose entries are removed from the paged list so no comment appears twice.
 * Every network call goes through HttpClient with this activity as callback, and onRequestResult
 * routes each response by request code to a handler that updates the two lists and notifies the
 * recycler view. Tapping a comment or reply sets the reply target fields, and a successful send
 * clears them.
 */
package com.norvarel.qukan.view.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.CommentAdapter;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.helper.ReportHelper;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.popup.MenuCallbacks;
import com.norvarel.qukan.popup.MenuPopup;
import com.norvarel.qukan.stats.StatsReporter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PageTracker;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.fragment.ShareToolFragment;
import com.norvarel.qukan.widgets.CommentReplyItemView;
import com.norvarel.qukan.widgets.MoreSettingPopWindow;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import my.lee.android.l.AdvancedRecyclerView;

/**
 * Acts as the listener for comment taps, long presses, reply taps, share actions, pull-to-refresh
 * and every HTTP response, so each of these flows ends in a method of this class.
 */
public class CommentActivity extends BaseActivity
        implements CommentAdapter.CommentClickListener, CommentAdapter.CommentLongClickListener,
        HttpClient.RequestCallback, ShareToolFragment.ShareListener, CommentReplyItemView.ReplyCallback,
        AdvancedRecyclerView.OnRefreshListener {


    @BindView(R.id.acomment_recycler_view)
    AdvancedRecyclerView mAcommentRecyclerView;
    @BindView(R.id.acomment_btn_send)
    Button acommentBtnSend;
    @BindView(R.id.acomment_img_share)
    ImageView acommentImgShare;
    @BindView(R.id.acomment_edt_comment)
    EditText acommentEdtComment;
    @BindView(R.id.acomment_img_back)
    ImageView acommentImgBack;
    @BindView(R.id.acomment_img_more)
    ImageView acommentImgMore;
    @BindView(R.id.acomment_text_comment)
    TextView acommentTextComment;
    @BindView(R.id.acomment_img_star)
    ImageView acommentImgStar;
    /**
     * Container of the collapsed comment entry; showCommentEntry and hideCommentEntry enable or
     * disable it.
     */
    @BindView(R.id.acomment_rel_bottom)
    RelativeLayout acommentRelBottom;
    @BindView(R.id.acomment_view_content)
    RelativeLayout acommentViewContent;
    /**
     * Overlay made visible whenever the editor opens and hidden again by onCloseKeybordClick.
     */
    @BindView(R.id.acomment_view_rl)
    RelativeLayout acommentViewRl;
    /**
     * Edit row and bottom bar below are swapped by toggleCommentInput, so one is shown while the
     * other is hidden.
     */
    @BindView(R.id.acomment_lin_edt)
    LinearLayout acommentLinEdt;
    @BindView(R.id.acomment_lin_bottom)
    LinearLayout acommentLinBottom;
    @BindView(R.id.view_title)
    RelativeLayout viewTitle;

    /**
     * Text shown in the collapsed comment box when there is no draft; initData reads it from
     * preferences and falls back to a built-in default.
     */
    private String commentTips;

    /**
     * 一共加载到的的页数，从0开始
     */
    private int page;
    /**
     * 上次加载到的页数
     */
    private int lastPage;

    /**
     * 是否正在刷新
     */
    private boolean refreshing;

    /**
     * 当前登录用户
     */
    private UserModel user;

    /**
     * 当前显示的全部评论
     */
    CommentAdapter commentAdapter;
    /**
     * Regular paged comments; any entry also present in hotComments is removed from it on each
     * load.
     */
    private ArrayList<CommentItemModel> comments;
    /**
     * Hot comments with replies, from request code 45; replaced as a whole on each non-empty
     * result.
     */
    private ArrayList<CommentItemModel> hotComments;
    /**
     * Id of the last item of the latest raw page, sent as cmt_id_min when any page after the first
     * is loaded.
     */
    private String lastCommentId;
    /**
     * Id of the first item of the latest raw page, sent as cmt_id_max together with lastCommentId.
     */
    private String firstCommentId;
    /**
     * Article whose comments are shown; doAfterInit closes the page when it is missing, and finish
     * hands it back to the caller.
     */
    private NewsItemModel newsItem;
    /**
     * Member being replied to; submitComment leaves it out of the request when it equals the
     * current user.
     */
    private String refMemberId;
    private String pvId;
    private String contentId;
    /**
     * Nickname of the reply target, copied onto the locally appended reply after a successful
     * send.
     */
    private String refNickname;
    /**
     * Parent comment of the reply being written; when empty, ref_comment_id is left out of the
     * request.
     */
    private String refCommentId;

    /**
     * 是否刚从其他页面返回
     */
    private boolean returnedFromActivity;
    /**
     * Lets loadComments keep only one page request in flight; it is set before the request and
     * cleared only in onCommentsLoaded, on both success and failure.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Comment actually being answered, sent as replied_comment_id; it can differ from refCommentId
     * when replying to a reply.
     */
    private String repliedCommentId;
    /**
     * Set by the detail listener just before loadCommentDetail reads it, and later passed on to
     * CommentItemActivity.
     */
    private CommentItemModel selectedComment;

    @Override
    public int getPageId() {
        return 4014;
    }

    @Override
    public void initData() {
        // When the intent or its extras are missing, newsItem, contentId and pvId stay null, and
        // doAfterInit then closes the page.
        commentTips = (String) SpUtils.get(this, "key_comment_tips", " 快发表你的观点吧~");
        comments = new ArrayList<>();
        hotComments = new ArrayList<>();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                newsItem = bundle.getParcelable("field_news_item");
                if (newsItem != null) {
                    contentId = newsItem.getId();
                }
                pvId = bundle.getString("key_pvid");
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
        // Re-reads the current user on every resume, because user decides whether moderation
        // entries appear in the long-press menus.
        returnedFromActivity = false;
        if (commentAdapter != null) {
            commentAdapter.setCurrentUserId(currentUserId);
        }
        user = StringUtils.getUser(this, currentUserId);

    }

    @Override
    public void initViews() {
        // The adapter is built over the two lists that the response handlers later change before
        // they notify the view.
        commentAdapter = new CommentAdapter(this, this.comments, this.hotComments);
        mAcommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAcommentRecyclerView.setOnRefreshListener(this);
        // Load-more calls loadComments, which returns without a request while another page request
        // is still outstanding.
        mAcommentRecyclerView.setOnLoadMoreListener(new AdvancedRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
        StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(commentAdapter);
        RecyclerView recyclerView = mAcommentRecyclerView.getRecyclerView();
        recyclerView.addItemDecoration(headerDecoration);

        StickyRecyclerHeadersTouchListener clickHandler = new StickyRecyclerHeadersTouchListener(recyclerView, headerDecoration);
        clickHandler.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View headerView, int adapterPosition, long headerId) {
            }
        });
        // The decoration caches sticky headers, so they are invalidated on each full data change
        // to be rebuilt for the new data.
        commentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });
        mAcommentRecyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void initListeners() {
        // The error and empty placeholders can be tapped, and both retry through onRefresh.
        mAcommentRecyclerView.getViewError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAcommentRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        commentAdapter.setLikeListener(new CommentAdapter.LikeListener() {
            @Override
            public void onLikeClick(CommentItemModel model) {
                // The action comes from the model's current like flag: 0 sends del, any other
                // value sends add.
                String act = model.getHasLiked() == 0 ? "del" : "add";
                setCommentAction(model.getCommentId(), act);
            }
        });
        mAcommentRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ScreenUtils.hideKeyboard(CommentActivity.this, acommentTextComment);
            }
        });
        commentAdapter.setCommentClickListener((CommentAdapter.CommentClickListener) this);
        commentAdapter.setReplyCallback((CommentReplyItemView.ReplyCallback) this);
        commentAdapter.setDetailListener(new CommentAdapter.DetailListener() {
            @Override
            public void onDetailClick(CommentItemModel model) {
                StatsReporter.onAction(4014, 4017);
                // Stored first because loadCommentDetail and onCommentDetailLoaded both read
                // selectedComment.
                selectedComment = model;
                loadCommentDetail();
            }
        });
        mAcommentRecyclerView.addOnScrollListener(new PageTracker(this, "comment"));
        commentAdapter.setCommentLongClickListener((CommentAdapter.CommentLongClickListener) this);
        commentAdapter.setReplyMenuListener(new CommentAdapter.ReplyMenuListener() {
            @Override
            public void onReplyMenu(View v, CommentReplyItemModel reply) {
                showReplyMenu(v, reply);
            }
        });
    }

    /**
     * Collapses the editor, hiding the overlay and the keyboard; onReplySent also calls it after a
     * successful send.
     */
    @OnClick(2131689626)
    public void onCloseKeybordClick() {
        acommentViewRl.setVisibility(View.INVISIBLE);
        ScreenUtils.hideKeyboard(this, acommentTextComment);
        toggleCommentInput(false, "");
    }

    @OnClick(R.id.acomment_text_comment)
    public void onOpenKeybordClick() {
        StatsReporter.onClick(4014, 202, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));

        // Login is judged here by a non-empty token. A user who is not logged in is sent to the
        // login page with a warning toast instead of getting the editor.
        String userId = DeviceUtils.getToken(this);
        boolean logined = !TextUtils.isEmpty(userId);
        if (!logined) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("key_login_judge", "key_login_judge");
            openActivity(V2MainLoginActivity.class, bundle1);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment), ToastUtils.ToastType.WARNING);
        } else {
            acommentViewRl.setVisibility(View.VISIBLE);
            toggleCommentInput(true, "");
        }
    }

    protected void toggleCommentInput(
            boolean show, String placeholder) {
        acommentLinEdt.setVisibility(show ? View.VISIBLE : View.GONE);
        acommentLinBottom.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            ScreenUtils.showKeyboard(acommentEdtComment.getContext());
            acommentEdtComment.requestFocus();
            if (!TextUtils.isEmpty(placeholder)) {
                acommentEdtComment.setHint("@" + placeholder);
            }
        } else {
            if (!TextUtils.isEmpty(StringUtils.getText(acommentEdtComment))) {
                acommentTextComment.setText(StringUtils.getText(acommentEdtComment));
            } else {
                acommentTextComment.setText(commentTips);
            }
            ScreenUtils.hideKeyboard(this, acommentEdtComment);
        }
    }

    @OnClick(R.id.acomment_btn_send)
    public void onCommentSend() {
        StatsReporter.onClick(4014, 203, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));
        // Returns without a request when logged out or when the draft is empty. Otherwise the send
        // button stays disabled until onReplySent re-enables it, which blocks a second submission
        // while the post is in flight.
        String comment = StringUtils.getText(acommentEdtComment);
        boolean logined = StringUtils.isLogin(this);
        if (!logined) {
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        submitComment(comment);
        acommentBtnSend.setEnabled(false);
    }

    /**
     * Posts the draft under request code 16 with whichever reply target fields are set. A
     * top-level comment carries none of them. A reply to a comment carries the ref and replied
     * ids. A reply to a reply also carries the target member, unless that member is the current
     * user.
     */
    private void submitComment(String comment) {
        RequestParams params = RequestParams.create().append("token", DeviceUtils.getToken(this)).append("pv_id", pvId).append("content_id", contentId).append("comment", comment);
        if (!TextUtils.isEmpty(refCommentId)) {
            params.append("ref_comment_id", refCommentId);
        }
        if (!TextUtils.isEmpty(refMemberId) && (!refMemberId.equals(currentUserId))) {
            params.append("ref_member_id", refMemberId);
        }
        if (!TextUtils.isEmpty(this.repliedCommentId)) {
            params.append("replied_comment_id", this.repliedCommentId);
        }
        HttpClient.post(this, 16, params.build(), this);
    }

    @Override
    public void doAfterInit() {
        mAcommentRecyclerView.setSwipeColor(getResources().getColor(R.color.green_main_35AF5D));
        // Without an article nothing can load, so the page closes before any request is made.
        if (newsItem == null) {
            finish();
            return;
        }
        acommentViewRl.setVisibility(View.GONE);
        onRefresh();
        acommentTextComment.setText(commentTips);
        if (acommentImgStar != null) {
            acommentImgStar.setSelected(newsItem.isFavorite());
        }
        // Entry, bottom bar and share icon are first shown, then the article's switches hide parts
        // of them. Comments closed (canComment not "1") hide the entry, shareType 3 hides the
        // share icon, and both together also hide the bottom bar. Example: canComment "0" with
        // shareType 2 hides only the entry.
        showCommentEntry();
        setBottomBarVisible(true);
        setShareHidden(false);
        boolean commentSwitchOpen = "1".equals(newsItem.getCanComment());
        if (!commentSwitchOpen && newsItem.getShareType() == 3) {
            setBottomBarVisible(false);
        }
        if (!commentSwitchOpen) {
            hideCommentEntry();
        }
        if (newsItem.getShareType() == 3) {
            setShareHidden(true);
        }
    }

    /**
     * Makes the collapsed box invisible, disables its container and removes the edit row, so
     * closed comments leave no visible entry.
     */
    protected void hideCommentEntry() {
        acommentTextComment.setVisibility(View.INVISIBLE);
        acommentRelBottom.setEnabled(false);
        acommentLinEdt.setVisibility(View.GONE);
    }

    protected void setShareHidden(boolean hidden) {
        acommentImgShare.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    protected void showCommentEntry() {
        acommentTextComment.setVisibility(View.VISIBLE);
        acommentRelBottom.setEnabled(true);
    }

    protected void setBottomBarVisible(Boolean visible) {
        acommentLinBottom.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCommentClick(int position) {
        // Targets a top-level comment: the member id is cleared so ref_member_id is not sent, and
        // both the ref and replied ids become this comment's id. Logged-out taps, negative
        // positions and missing items are ignored.
        boolean logined = StringUtils.isLogin(this);
        if (!logined) {
            return;
        }
        if (position < 0) {
            return;
        }

        CommentItemModel comment = commentAdapter.getItem(position);
        if (comment == null) {
            return;
        }
        this.refMemberId = null;
        this.refCommentId = comment.getCommentId();
        this.repliedCommentId = comment.getCommentId();
        this.refNickname = comment.getNickname();
        acommentViewRl.setVisibility(View.VISIBLE);
        toggleCommentInput(true, comment.getNickname());
    }

    @Override
    public void onCommentLongClick(int position) {
        ScreenUtils.hideKeyboard(this, acommentTextComment);
        // A position with no laid-out holder returns null and is ignored; only CommentViewHolder
        // rows get the menu.
        RecyclerView.ViewHolder holder = mAcommentRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(position);
        if (holder instanceof CommentAdapter.CommentViewHolder) {
            showCommentMenu((CommentAdapter.CommentViewHolder) holder);
        }
    }

    private void showReplyMenu(View v, final CommentReplyItemModel reply) {
        // Lists two entries, plus three moderation entries for admins. ReplyMenuCallback maps the
        // click index in this same order, so both must change together.
        List<String> menuItems = new ArrayList<>(Arrays.asList("回复", "投诉"));
        if (user != null && user.isAdmin()) {
            menuItems.add("删除");
            menuItems.add("冻结");
            menuItems.add("隐藏");
        }
        int[] location = {0, 0};
        v.setSelected(true);
        v.getLocationInWindow(location);
        // The popup is anchored at the horizontal middle of the view: a view at x=100 with width
        // 300 anchors at x=250. The view stays selected until the popup is dismissed.
        location[0] += v.getWidth() / 2;
        MenuPopup.getInstance().show(this, v, 0, location[0], location[1], menuItems, new ReplyMenuCallback(this, reply), new MenuPopup.DismissListener() {
            @Override
            public void onDismiss() {
                v.setSelected(false);
            }
        });
    }

    private void showCommentMenu(final CommentAdapter.CommentViewHolder holder) {
        // Lists three base entries and three admin-only entries, and the click listener below maps
        // indexes in this order.
        List<String> menuItems = new ArrayList<>();
        menuItems.add("点赞");
        menuItems.add("回复");
        menuItems.add("投诉");
        if (user != null && user.isAdmin()) {
            menuItems.add("删除");
            menuItems.add("冻结");
            menuItems.add("隐藏");
        }
        int[] location = {0, 0};
        holder.mIcommentTextComment.setSelected(true);
        holder.mIcommentTextComment.getLocationInWindow(location);
        location[0] += holder.mIcommentTextComment.getWidth() / 2;
        MenuPopup.getInstance().show(this, holder.itemView, holder.getAdapterPosition(), location[0], location[1], menuItems, new MenuCallbacks.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View anchorView, int idx) {
                CommentItemModel item = commentAdapter.getItem(position);
                if (position < 0 || item == null) {
                    return;
                }
                // Index 0 clicks the holder's agree view so the adapter's own like path runs, and
                // 1 reuses onCommentClick; indexes 3 to 5 only exist for admins.
                if (idx == 0) {
                    holder.mIcommentTextAgree.performClick();
                } else if (idx == 1) {
                    onCommentClick(position);
                } else if (idx == 2) {
                    reportComment(item.getCommentId());
                } else if (idx == 3) {
                    new ReportHelper(CommentActivity.this).deleteComment(contentId, item.getCommentId());
                } else if (idx == 4) {
                    new ReportHelper(CommentActivity.this).freezeMember(item.getMemberId());
                } else if (idx == 5) {
                    new ReportHelper(CommentActivity.this).hideComment(contentId, item.getCommentId());
                }
            }
        }, new MenuPopup.DismissListener() {
            @Override
            public void onDismiss() {
                if (holder != null && holder.mIcommentTextComment != null) {
                    holder.mIcommentTextComment.setSelected(false);
                }
            }
        });
    }

    /**
     * 打开举报页
     */
    private void reportComment(String commentId) {
        // Requires login. The report page URL is built from the REPORT template plus the content
        // and comment ids, then opened in WebActivity.
        boolean logined = StringUtils.isLogin(this);
        if (!logined) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        String urlTemplate = UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.REPORT, false);
        String url = UrlBuilder.appendParams(this, urlTemplate, new String[]{"content_id", "comment_id"}, new String[]{contentId, commentId});
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        openActivity(WebActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Resets to page 0 but keeps the old count in lastPage so a failed refresh can restore it.
        // Example: after three pages page is 3; refresh requests page 1, loadComments sets
        // lastPage to 0, the next lines set it back to 3, and on failure restorePage returns page
        // to 3. The hot list is requested in parallel.
        refreshing = true;
        int savedPage = page;
        page = 0;
        // The full-screen loading view appears only when the list is empty, so a pull refresh
        // keeps the current comments on screen.
        if (comments.isEmpty()) {
            mAcommentRecyclerView.showLoading();
        }
        loadComments();
        lastPage = savedPage;
        loadTopComments();
    }

    private void loadComments() {
        if (loading.get()) {
            return;
        }
        loading.set(true);
        // Stores the page count from before this request so restorePage can undo a failed load.
        lastPage = page;
        // Sends the 1-based number of the next page; pages after the first are bounded by the id
        // window of the previous raw page.
        RequestParams params = RequestParams.create().append("content_id", newsItem.getId()).append("page", page + 1);
        if (page > 0) {
            params.append("cmt_id_min", lastCommentId); //前一页最后的评论的ID
            params.append("cmt_id_max", firstCommentId);
        }
        boolean isLogin = !TextUtils.isEmpty(DeviceUtils.getToken(this));
        if (isLogin) {
            params.append("token", DeviceUtils.getToken(this));
        }
        HttpClient.get(this, 17, params.build(), this);
    }

    /**
     * Requests the hot list with replies under code 45. The loading flag does not guard this
     * request, so it can overlap paged loads.
     */
    private void loadTopComments() {
        String token = DeviceUtils.getToken(this);
        RequestParams params = RequestParams.create().append("content_id", newsItem.getId()).append("withReply", 1);

        boolean isLogin = !TextUtils.isEmpty(token);
        if (isLogin) {
            params.append("token", DeviceUtils.getToken(this));
        }
        HttpClient.get(this, 45, params.build(), this);
    }

    private void loadCommentDetail() {
        // Reads selectedComment, which the detail listener sets first; the extra true argument to
        // HttpClient.get is passed only for this request.
        RequestParams params = RequestParams.create().append("content_id", newsItem.getId()).append("comment_id", selectedComment.getCommentId());
        boolean isLogin = !TextUtils.isEmpty(DeviceUtils.getToken(this));
        if (isLogin) {
            params.append("token", DeviceUtils.getToken(this));
        }
        HttpClient.get(this, 43, params.build(), this, true);
    }

    private void setCommentAction(String commentId, String act) {
        // Sends the like action under code 18, whose response handler does nothing with the
        // result.
        HttpClient.get(this, 18, RequestParams.create().append("token", DeviceUtils.getToken(this)).append("content_id", newsItem.getId()).append("comment_id", commentId).append("act", act).build(), this);
    }


    @Override
    public void onRequestResult(boolean isSuccess, int rspCode, int reqCode, String msg, Object data) {
        if (reqCode == 17) {
            onCommentsLoaded(isSuccess, rspCode, (List<CommentItemModel>) data);
        } else if (reqCode == 18) {
            onEmptyResult(isSuccess, rspCode, data);
        } else if (reqCode == 16) {
            onReplySent(isSuccess, rspCode, (CommentReplyItemModel) data);
        } else if (reqCode == 43) {
            onCommentDetailLoaded(isSuccess, rspCode, (CommentItemModel) data);
        } else if (reqCode == 45) {
            onTopCommentsLoaded(isSuccess, rspCode, (List<CommentItemModel>) data);
        } else if (reqCode == 19) {
            onFavoriteResult(isSuccess, rspCode);
        } else if (reqCode == 20) {
            onUnfavoriteResult(isSuccess, rspCode);
        } else if (reqCode == 49) {
            onDislikeResult(isSuccess, rspCode, (DislikeResponseModel) data);
        }
        onResponseHandled();
    }

    private void onDislikeResult(boolean isSuccess, int rspCode, DislikeResponseModel data) {
        // A toast appears only when the response succeeded and carries non-empty tips.
        if (isSuccess && rspCode == 0 && data != null && !TextUtils.isEmpty(data.getTips())) {
            ToastUtils.showToast(AppContext.getContext(), data.getTips());
        }
    }

    private void onUnfavoriteResult(boolean isSuccess, int rspCode) {
        // The article's flag and the star change only after server success, so a failed request
        // leaves both as they were.
        if (isSuccess && rspCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已取消");
            newsItem.setIsFavorite(false);
            if (acommentImgStar != null) {
                acommentImgStar.setSelected(false);
            }
        }

    }

    private void onFavoriteResult(boolean isSuccess, int rspCode) {
        if (isSuccess && rspCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            newsItem.setIsFavorite(true);
            if (acommentImgStar != null) {
                acommentImgStar.setSelected(true);
            }
        }
    }

    /**
     * 带回复的评论列表返回后执行
     */
    private void onTopCommentsLoaded(boolean isSuccess, int rspCode, List<CommentItemModel> data) {
        // An empty result keeps the previous hot list. Otherwise the hot list is replaced, and any
        // hot comment also in the regular list is removed from the regular list so each comment
        // shows once.
        if (isSuccess && rspCode == 0) {
            if (mAcommentRecyclerView == null || data.isEmpty()) {
                return;

            }

            hotComments.clear();
            hotComments.addAll(data);
            comments.removeAll(hotComments);
            mAcommentRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * 加载评论所有回复
     */
    private void onCommentDetailLoaded(boolean isSuccess, int rspCode, CommentItemModel data) {
        if (isSuccess && rspCode == 0) {
            // Unfold type 2 opens CommentItemActivity with request code 1 for the selected
            // comment. Any other type merges the returned replies into the matching model,
            // searched in comments first and then hotComments by CommentItemModel equality; no
            // match means nothing changes.
            if (data.getUnfoldType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_comment_item", selectedComment);
                bundle.putParcelable("field_news_item", newsItem);
                openActivityForResult(CommentItemActivity.class, 1, bundle);
            } else {
                int commentPos = comments.indexOf(data);
                CommentItemModel comment = null;
                if (commentPos >= 0) {
                    comment = comments.get(commentPos);
                } else {
                    int pos = hotComments.indexOf(data);
                    if (pos >= 0) {
                        comment = hotComments.get(pos);
                    }
                }
                if (comment == null) {
                    return;
                }
                // Clearing the more-reply flag and setting the full reply list expands the comment
                // in place.
                comment.setMoreReply(false);
                comment.setReplyList(data.getReplyList());
                mAcommentRecyclerView.notifyDataSetChanged();
            }
        }
    }


    private void onReplySent(boolean isSuccess, int rspCode, CommentReplyItemModel data) {
        if (acommentBtnSend != null) {
            // Re-enabled on every outcome, so a failed post can be retried.
            acommentBtnSend.setEnabled(true);
        }
        if (isSuccess && rspCode == 0) {
            // The reply target is cleared only on success, so a retry after a failure still goes
            // to the same target.
            this.refCommentId = null;
            this.refMemberId = null;
            this.repliedCommentId = null;
            ToastUtils.showToast(getApplicationContext(), "发送成功");
            acommentEdtComment.setText("");
            acommentEdtComment.setHint("");
            acommentTextComment.setHint(commentTips);
            acommentTextComment.setHintTextColor(getResources().getColor(
                    R.color.hint_color_ffbebebe));

            onCloseKeybordClick();
            String commentId = data.getRefCommentId();

            // An empty or "0" parent id means a top-level comment, which only shows after a full
            // reload. A reply is appended locally: for parent 42, a model with id 42 is looked up
            // in comments, then hotComments, the reply is appended, and the reply count rises by
            // one.
            if (TextUtils.isEmpty(commentId) || commentId.equals("0")) {
                onRefresh();
            } else {
                CommentItemModel comment = new CommentItemModel();
                comment.setCommentId(commentId);
                CommentItemModel comentItem2 = null;
                int commentPos = comments.indexOf(comment);
                if (commentPos >= 0) {
                    comentItem2 = comments.get(commentPos);
                } else {
                    int pos = hotComments.indexOf(comment);
                    if (pos >= 0) {
                        comentItem2 = hotComments.get(pos);
                    }
                }
                if (comentItem2 == null) {
                    return;
                }
                // The local user's admin flag and the nicknames are copied onto the reply because
                // it is shown without reloading from the server.
                if (user != null && user.getNickname() != null) {
                    data.setAdmin(user.getIsAdmin());
                }
                data.setNickname(data.getMemberNickname());
                data.setRefNickname(this.refNickname);
                comentItem2.getReplyList().add(data);
                comentItem2.setReplyNumber(comentItem2.getReplyNumber() + 1);
                mAcommentRecyclerView.notifyDataSetChanged();
            }
        }
    }

    private void onEmptyResult(boolean isSuccess, int rspCode, Object data) {
    }

    private void onCommentsLoaded(boolean isSuccess, int rspCode, List<CommentItemModel> data) {
        // Cleared first, even when the view is already gone, so that later loads are not blocked.
        loading.set(false);
        if (mAcommentRecyclerView == null) {
            return;
        }
        mAcommentRecyclerView.setRefreshing(false);
        // A failed or rejected response restores the page counter instead of advancing it.
        if (!isSuccess || rspCode != 0) {
            restorePage();
            return;
        }
        // The counter advances before the emptiness check, so an empty page is counted too.
        page++;
        if (data.isEmpty()) {
            //没有更多评论
            if (comments.isEmpty() && hotComments.isEmpty()) {
                // The empty view appears only when both lists are empty; otherwise the list is
                // marked as having no more pages.
                mAcommentRecyclerView.showEmpty();
            } else {
                mAcommentRecyclerView.showNoMore();
                mAcommentRecyclerView.notifyDataSetChanged();
            }
        } else {
            // The first non-empty success after a refresh replaces the list instead of appending
            // to it, resets load-more and scrolls back to the top.
            if (refreshing) {
                refreshing = false;
                comments.clear();
                mAcommentRecyclerView.resetLoadMore();
                mAcommentRecyclerView.getRecyclerView().scrollToPosition(0);
            }
            // The cursors come from the raw page before hot duplicates are removed, so the next
            // window follows the server's page.
            firstCommentId = data.get(0).getCommentId();
            lastCommentId = data.get(data.size() - 1).getCommentId();
            data.removeAll(hotComments);
            comments.addAll(data);
            mAcommentRecyclerView.notifyDataSetChanged();
            // While the list holds 10 or fewer items, each success requests the next page.
            // Example: 6 items after page 1 trigger page 2, and 16 after page 2 stop the chain; an
            // empty page also stops it. The loading flag was already cleared, so this call passes
            // the guard.
            if (comments.size() <= 10) {
                loadComments();
            }
        }

    }

    /**
     * Returns the counter to the value saved before the failed request and leaves refresh mode;
     * the error view appears only when there is nothing to display.
     */
    private void restorePage() {
        page = lastPage;
        refreshing = false;
        if (comments.isEmpty()) {
            mAcommentRecyclerView.showError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks a return from another screen; onResume sets the flag back to false.
        returnedFromActivity = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReply(CommentReplyItemModel reply, String targetNickname, String targetId, String commentId) {
        StatsReporter.onClick(4014, 205, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));

        boolean logined = StringUtils.isLogin(this);
        if (!logined) {
            return;
        }

        if (reply == null) {
            return;
        }
        if (!TextUtils.isEmpty(targetId) && targetId.equals(currentUserId)) {
            ToastUtils.showToast(getApplicationContext(), "不能对自己评论", ToastUtils.ToastType.WARNING);
            return;
        }

        if (TextUtils.isEmpty(targetNickname)) {
            targetNickname = " ";
        }
        this.refMemberId = targetId;
        this.refNickname = targetNickname;
        this.repliedCommentId = commentId;
        // The parent id is taken from the reply being answered, so ref_comment_id names the same
        // parent, while repliedCommentId names the comment actually answered.
        this.refCommentId = reply.getRefCommentId();
        acommentViewRl.setVisibility(View.VISIBLE);
        toggleCommentInput(true, targetNickname);
    }

    @OnClick({R.id.acomment_img_share, R.id.acomment_img_star, R.id.acomment_img_back, R.id.acomment_img_more})
    public void onClick(View view) {
        // Each button first reports a stats event with a detail-type flag, then runs its action.
        switch (view.getId()) {
            case R.id.acomment_img_share:
                //点击分享
                StatsReporter.onFunctionClick(4014, 8005, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));
                share();
                break;
            case R.id.acomment_img_star:
                //点击收藏
                StatsReporter.onClick(4014, 602, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1), !newsItem.isFavorite());
                toggleFavorite();
                break;
            case R.id.acomment_img_back:
                //点击后退
                StatsReporter.onClick(4014, 210, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));
                onBackClick(view);
                break;
            case R.id.acomment_img_more:
                //点击更多
                StatsReporter.onFunctionClick(4014, 8006, (StringUtils.getDetailActivityClass(newsItem).equals(NewsDetailActivity.class) ? 0 : 1));
                showMoreSettings();
                break;
            default:
                break;
        }
    }

    private void onBackClick(View view) {
        super.onBack(view);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item", newsItem);
        intent.putExtras(bundle);
        setResult(200, intent);
        super.finish();
    }

    /**
     * 收藏或取消
     */
    public void toggleFavorite() {
        // Closes the editor first, then chooses favorite or unfavorite from the article's current
        // flag; the flag itself only changes in the result handlers.
        toggleCommentInput(false, "");
        if (newsItem == null) {
            return;
        }
        if (newsItem.isFavorite()) {
            unfavorite();
        } else {
            favorite();
        }
    }

    /**
     * 分享文章
     */
    public void share() {
        if (newsItem == null) {
            return;
        }

        // While the editor is open, share collapses it and calls itself again 500 ms later; the
        // retry finds the edit row gone and goes on to share.
        if (acommentLinEdt.isShown()) {
            toggleCommentInput(false, "");
            acommentLinEdt.postDelayed(new Runnable() {

                @Override
                public void run() {
                    share();
                }
            }, 500);
            return;
        }

        Bundle shareParams = new Bundle();
        shareParams.putString("field_content_id", newsItem.getId());
        shareParams.putString("field_pv_id", StringUtils.getPvId(newsItem.getUrl()));

        Class<?> enterClass = StringUtils.getDetailActivityClass(newsItem);
        // Stats type: 1 for NewsDetailActivity, 2 for ImageNewsDetailActivity, and 4 for any other
        // detail class.
        int shareStatsType = enterClass.equals(NewsDetailActivity.class) ? 1 : enterClass.equals(ImageNewsDetailActivity.class) ? 2 : 4;

        ShareItem shareItem = new ShareItem();
        shareItem.setStatsType(shareStatsType);
        shareItem.setTitle(newsItem.getTitle());
        // Uses the first cover image, or null when there is none; an empty share URL falls back to
        // the article URL.
        String picUrl = newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null;
        shareItem.setImage(picUrl);
        shareItem.setDescription(newsItem.getIntroduction());
        String url = newsItem.getShareUrl();
        if (TextUtils.isEmpty(url)) {
            url = newsItem.getUrl();
        }
        shareItem.setUrl(url);
        shareItem.setExtras(shareParams);

        if (StringUtils.isShareRestricted()) {
            shareItem.setRestricted(true);
        }

        SparseArray<ShareItem> shareParamsMap = new SparseArray<ShareItem>();
        // shareType 3 sets the fragment's boolean flag. The fragment is shown inside the content
        // view and reports back through onShareAction and onShareDismiss.
        ShareToolFragment
                .newInstance(shareParamsMap, shareItem,
                        newsItem.getShareType() == 3 ? true : false,
                        newsItem.getId()).setShareListener(this)
                .show(acommentViewContent.getId(), getSupportFragmentManager(), "1");
    }

    public void showMoreSettings() {
        // Reads the stored font size type, with 1 as the default, to preselect it in the settings
        // popup.
        int fontSize = (Integer) SpUtils.get(this, "field_home_page_font_size", 1);
        MoreSettingPopWindow menu = new MoreSettingPopWindow(this, fontSize, 4);
        menu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        menu.setListener(new MoreSettingPopWindow.FontSettingListener() {

            @Override
            public void onFontSmall(int fontSizeType) {
                // Each font option stores its type and posts a FontSizeEvent on the default
                // EventBus.
                saveFontSize(fontSizeType);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onFontMedium(int fontSizeType) {
                saveFontSize(fontSizeType);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onFontLarge(int fontSizeType) {
                saveFontSize(fontSizeType);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onDislikeOption() {
                // A dislike from this menu always sends an empty reason.
                dislikeComment(contentId, "");
            }

            @Override
            public void onReportOption() {
                reportContent();
            }
        });
    }

    /**
     * Posts under code 49 with the content id and from=2, adding the token only when one exists;
     * onDislikeResult shows the server's tips.
     */
    private void dislikeComment(String contentId, String reason) {
        String token = DeviceUtils.getToken(this);
        RequestParams params = RequestParams.create().append("reason", reason).append("content_id", contentId)
                .append("from", 2);
        if (!TextUtils.isEmpty(token)) {
            params.append("token", token);
        }
        HttpClient.post(this, 49, params.build(), this);
    }

    public void saveFontSize(int fontSizeType) {
        SpUtils.put(this, "field_home_page_font_size", fontSizeType);

    }

    @Override
    public void onShareDismiss() {

    }

    @Override
    public void onShareAction(
            ShareToolFragment.ShareAction action) {
        // Only the Report action is handled; every other share action is ignored.
        switch (action) {
            case Report:
                reportContent();

                break;
            default:
                break;
        }
    }

    /**
     * 打开举报页
     */
    protected void reportContent() {
        // Requires login. The video parameter is "1" only for contentType 3 and "0" otherwise,
        // including when the article is missing.
        boolean logined = StringUtils.isLogin(this);
        if (!logined) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }

        String video = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
        String urlTemplate = UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.REPORT, false);
        String url = UrlBuilder.appendParams(this, urlTemplate, new String[]{"content_id", "video"}, new String[]{contentId, video});
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        openActivity(WebActivity.class, bundle);
    }

    /**
     * Request code 19 is answered by onFavoriteResult, and unfavorite's code 20 by
     * onUnfavoriteResult.
     */
    private void favorite() {
        HttpClient.post(this, 19,
                RequestParams.create()
                        .append("token", DeviceUtils.getToken(this))
                        .append("pv_id", pvId)
                        .append("content_id", newsItem.getId()).build(),
                CommentActivity.this);
    }

    private void unfavorite() {
        HttpClient
                .post(this, 20,
                        RequestParams.create()
                                .append("token", DeviceUtils.getToken(this))
                                .append("pv_id", pvId)
                                .append("content_id", newsItem.getId()).build(),
                        CommentActivity.this);
    }

    /**
     * Static, holding the activity through a SoftReference so the popup callback does not keep the
     * activity strongly reachable. Clicks are dropped once the activity is finishing or has been
     * collected.
     */
    static class ReplyMenuCallback implements MenuCallbacks.ItemClickListener {

        SoftReference<CommentActivity> activityRef;
        CommentReplyItemModel replyModel;

        public ReplyMenuCallback(CommentActivity activity, CommentReplyItemModel reply) {
            activityRef = new SoftReference<>(activity);
            replyModel = reply;
        }

        @Override
        public void onItemClick(View v, int position, View anchorView, int idx) {
            CommentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Indexes follow showReplyMenu's list order: 0 replies, 1 reports, and 2 to 4 exist
            // only for admins.
            if (idx == 0) {
                activity.onReply(replyModel, replyModel.getNickname(), replyModel.getMemberId(), replyModel.getCommentId());
            } else if (idx == 1) {
                activity.reportComment(replyModel.getCommentId());
            } else if (idx == 2) {
                new ReportHelper(activity).deleteComment(replyModel.getContentId(), replyModel.getCommentId());
            } else if (idx == 3) {
                new ReportHelper(activity).freezeMember(replyModel.getMemberId());
            }else if (idx == 4) {
                new ReportHelper(activity).hideComment(replyModel.getContentId(), replyModel.getCommentId());
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }


}
