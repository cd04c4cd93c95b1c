/*
 * Shows one comment with its replies and lets the user reply, like, report or moderate them.
 * Start-up reads the comment, the article and the ids from the intent. If no comment came with it,
 * the first reply-list response supplies the comment and runs doAfterInit again. Each resume
 * reloads from page one, and pages then load one after another through loadReplies until more than
 * twenty replies are held, a page comes back empty or a load fails. Every server call goes through
 * RequestManager with this activity as listener, and onResponse routes each result by request id.
 * The ref* fields hold the current reply target: clicks set it and a successful send resets it to
 * the top comment.
 */
package com.norvarel.qukan.content.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.adapter.CommentAdapter;
import com.norvarel.qukan.adapter.CommentReplyAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.CommentActionHelper;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.popup.ListPopupManager;
import com.norvarel.qukan.popup.ListPopupView.ListPopupItemListener;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.CommentReplyItemView;
import com.norvarel.qukan.widgets.UserGuiPopWindow;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several listener interfaces so the list, the adapter, the share tools and the network
 * layer all call back into this one activity.
 */
public class CommentItemActivity extends BaseActivity
        implements ShareToolFragment.ToolsListener, CommentAdapter.OnCommentClickListener, CommentReplyAdapter.ReplyLongClickListener, RequestManager.ResponseListener, AdvancedRecyclerView.OnItemClickListener, AdvancedRecyclerView.OnRefreshListener, CommentReplyItemView.ReplyClickListener {
    @BindView(R2.id.aci_recycler_view)
    AdvancedRecyclerView mAciRecyclerView;
    @BindView(R2.id.aci_lin_bottom)
    LinearLayout aciLinBottom;
    @BindView(R2.id.aci_rel_bottom)
    RelativeLayout aciRelBottom;
    @BindView(R2.id.aci_text_comment)
    TextView aciTextComment;
    @BindView(R2.id.aci_view_rl)
    RelativeLayout aciViewRl;
    @BindView(R2.id.acl_aci_lin_edt)
    LinearLayout mAciLinEdt;
    @BindView(R2.id.acl_aci_edt_comment)
    EditText mAciEdtComment;
    @BindView(R2.id.acl_aci_btn_send)
    Button mAciBtnSend;
    @BindView(R2.id.aci_view_content)
    RelativeLayout aciViewContent;

    /**
     * Handed to the adapter at construction and never reassigned afterwards; rows are changed in
     * place (clear, add, addAll) and each change is followed by a notify call.
     */
    private ArrayList<CommentReplyItemModel> replyList;
    CommentReplyAdapter replyAdapter;

    private String pvId;
    private String contentId;
    private String commentId;

    private String refMemberId; // 当前要评论的对象,即要回复的用户
    /**
     * Comment id the next reply is attached to; it is set back to commentId after each send and on
     * a header reply.
     */
    private String refCommentId;
    private String refNickname;
    /**
     * Id of the comment actually being answered: a reply to a reply sets it to that reply's id,
     * otherwise it equals commentId.
     */
    private String repliedCommentId;
    private NewsItemModel newsItem;
    private CommentItemModel commentItem;
    private UserModel userModel;
    /**
     * Set by onRefresh so that the next non-empty page replaces the list instead of extending it.
     */
    private boolean isRefreshing;
    /**
     * Number of reply pages loaded so far; loadReplies asks for page currentPage + 1.
     */
    private int currentPage;
    /**
     * Page count to roll back to if the request in flight fails.
     */
    private int previousPage;
    /**
     * True while a reply-list request is in flight; onRefresh and loadReplies both return early
     * while it is set.
     */
    private boolean loadingReplies;
    private UserGuiPopWindow commentGuideWindow;
    private UserGuiPopWindow replyGuideWindow;
    private String defaultTips;
    private boolean showReplyGuide = false;


    @Override
    public int getPageId() {
        // Same page id that reportPageStats passes to StatReporter.
        return 4017;
    }

    @Override
    public void doBeforeInit() {
        showReplyGuide = (boolean) PrefsHelper.getValue(this, "key_is_comment_reply_gui", true);
        // Prompt shown in the bottom bar whenever no draft is pending, read from preferences with
        // a built-in default.
        defaultTips = (String) PrefsHelper.getValue(this, "key_comment_tips", " 快发表你的观点吧~");
        replyList = new ArrayList<>();
        if (getIntent() != null) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                commentItem = args.getParcelable("field_comment_item");
                newsItem = args.getParcelable("field_news_item");
                contentId = args.getString("field_content_id");
                commentId = args.getString("field_comment_id");
                // A parcelled comment wins over the loose id extras: its content id and comment id
                // replace whatever the intent carried.
                if (commentItem != null) {
                    refCommentId = commentItem.getCommentId();
                    contentId = commentItem.getContentId();
                    commentId = commentItem.getCommentId();
                    // The empty list created above is kept when the comment has no replies, so
                    // replyList is never null.
                    if (commentItem.getReplyList() != null) {
                        replyList = commentItem.getReplyList();
                    }
                    // pvId is only derived when both comment and article arrive; otherwise it
                    // stays unset until handleNewsDetail, which runs only when no comment was
                    // passed in.
                    if (newsItem != null) {
                        pvId = AppUtils.getPvId(newsItem.getUrl());
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_item;
    }

    @Override
    public void initWidgets() {
        // replyList must already be its final instance here, because nothing after this point
        // reassigns it.
        replyAdapter = new CommentReplyAdapter(this, replyList);
        mAciRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAciRecyclerView.setOnItemClickListener(this);
        mAciRecyclerView.setOnRefreshListener(this);
        // Reaching the end of the list asks for the next page; loadReplies ignores the call while
        // a load is in flight.
        mAciRecyclerView.setOnLoadMoreListener(new AdvancedRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });
        mAciRecyclerView.setAdapter(replyAdapter);
    }

    @Override
    public void setListener() {
        // Tapping the error or empty placeholder retries from page one.
        mAciRecyclerView.getViewError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        mAciRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        replyAdapter.setReplyClickListener(this);
        replyAdapter.setLikeListener(new CommentReplyAdapter.ReplyLikeListener() {
            @Override
            public void onLikeClick() {
                likeComment();
            }
        });
        mAciRecyclerView.setOnItemClickListener(this);
        replyAdapter.setReplyLongClickListener(this);
        replyAdapter.setCommentClickListener(this);
    }

    @Override
    public void doAfterInit() {
        if (commentItem == null) { // 检查是否有评论数据，没有则根据ID加载
            // Without both ids no request can be built, so the screen closes at once.
            if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(contentId)) {
                finish();
                return;
            }
            // Only the article is fetched here. commentItem itself comes with the first reply-list
            // response, which calls doAfterInit again and so reaches the else branch.
            this.loadCommentDetail();
        } else {
            // Builds a minimal article from the comment's own fields, so the header can render and
            // the canComment check below has a non-null article.
            if (newsItem == null) {
                newsItem = new NewsItemModel();
                newsItem.setTitle(commentItem.getContentTitle());
                newsItem.setId(commentItem.getContentId());
                newsItem.setCover(new String[]{commentItem.getContentCover()});
            }
            replyAdapter.setHeaderData(newsItem, commentItem);
            // Starts with the top comment as the reply target.
            repliedCommentId = commentId;
            refCommentId = commentId;
            refNickname = commentItem.getNickname();
            aciTextComment.setText(defaultTips);
            enableComment(); // 允许回复
            showBottomBar(); // 显示底部评论栏
            // canComment is true only for the exact string "1"; null or any other value blocks
            // replying.
            boolean canComment = "1".equals(newsItem.getCanComment()); // 是否能够评论
            // Share type 3 without comment rights hides the whole bar; any other type keeps the
            // bar visible but disabled.
            if (!canComment && newsItem.getShareType() == 3) { // 直接隐藏评论筐
                hideBottomBar();
            }
            if (!canComment) { // 禁止回复
                disableComment();
            }
        }
    }

    /**
     * Hides the prompt and the edit panel and disables the bottom layout, but leaves the bar
     * itself on screen.
     */
    protected void disableComment() {
        aciTextComment.setVisibility(View.INVISIBLE);
        aciRelBottom.setEnabled(false);
        mAciLinEdt.setVisibility(View.GONE);
    }

    protected void enableComment() {
        aciTextComment.setVisibility(View.VISIBLE);
        aciRelBottom.setEnabled(true);
    }

    protected void showBottomBar() {
        aciLinBottom.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, unlike GONE.
     */
    protected void hideBottomBar() {
        aciLinBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads replies from page one on every resume, including each return from a screen this
        // activity started.
        this.onRefresh();
        // memberId is not declared here, so it is inherited. The user model is read again on each
        // resume, so the admin menu entries follow the current login.
        userModel = AppUtils.getUserModel(this, memberId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stats go out on every pause; use_time is the elapsed time since the inherited
        // cpuResumeTime.
        reportPageStats(newsItem);
    }

    private void reportPageStats(NewsItemModel item) {
        if (item != null) {
            HashMap<String, Object> appendArgs = new HashMap<>();
            appendArgs.put("client", "android");
            appendArgs.put("pv_id", item.fromPvId);
            appendArgs.put("al_id", item.getAlgorithmId());
            appendArgs.put("channel_id", item.channelId);
            appendArgs.put("from_page", item.fromPage);
            appendArgs.put("use_time", SystemClock.elapsedRealtime() - cpuResumeTime);
            appendArgs.put("app_wake_style", WakeRecord.getInstance().getWakeStyle());
            appendArgs.put("app_wake_info", WakeRecord.getInstance().getWakeInfo());
            // Content type 3 is reported as a video detail page and any other type as a news
            // detail page.
            StatReporter.reportRefresh(4017, item.contentType == 3 ? "video_detail" : "news_detail", item.getId(), item.refreshOp, item.refreshTimes, item.refreshPosition, appendArgs);
        }
    }

    @OnClick(R2.id.acl_aci_edt_comment)
    public void onOpenKeyboardClick() {
        // Tapping the edit box only runs the login check; it sends nothing.
        AppUtils.checkLogin(this);
    }

    @OnClick(R2.id.acl_aci_btn_send)
    public void onCommentSend() {
        // 发送评论
        String content = AppUtils.getTextViewContent(mAciEdtComment);
        // Login is judged by a non-empty device token. Without one the user is sent to login and
        // nothing is posted.
        String token = DeviceUtils.getToken(this);
        boolean isLogin = !TextUtils.isEmpty(token);
        if (!isLogin) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            startActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment), ToastUtils.ToastType.WARNING);
            return;
        }
        // Empty text is dropped silently.
        if (!TextUtils.isEmpty(content)) {
            sendComment(content);
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(String content) {
        // Request 16, answered in handleReplySent; the ref and replied ids come from the current
        // reply target.
        ParamsBuilder builder = ParamsBuilder.create().add("token", DeviceUtils.getToken(CommentItemActivity.this))
                .add("pv_id", pvId)
                .add("content_id", contentId)
                .add("comment", content)
                .add("ref_comment_id", refCommentId);
        // Optional target fields are left out rather than sent empty, so a reply to the top
        // comment carries only ref_comment_id.
        if (!TextUtils.isEmpty(refMemberId))
            builder.add("ref_member_id", refMemberId);
        if (!TextUtils.isEmpty(repliedCommentId)) {
            builder.add("replied_comment_id", repliedCommentId);
        }
        RequestManager.postDataSimple(this, 16, builder.getPairs(), this);
    }


    private void showCommentMenu(final CommentReplyAdapter.CommentTopViewHolder viewHolder) {
        // Menu positions follow insertion order: 0 like, 1 reply, 2 report, and for admins 3
        // delete and 4 freeze. The item handler below relies on these indices.
        List<String> menuItemNames = new ArrayList<>();
        menuItemNames.add("点赞");
        menuItemNames.add("回复");
        menuItemNames.add("投诉");
        if (userModel != null) {
            if (userModel.isAdmin()) {
                menuItemNames.add("删除");
                menuItemNames.add("冻结");
            }
        }
        // Anchor point is the text's window position moved to its horizontal centre; for example,
        // left 100 and width 200 give x 200.
        int[] location = {0, 0};
        TextView textView = viewHolder.mIcommentTextComment;
        // The text stays selected while the menu is open; the dismiss listener clears it.
        textView.setSelected(true);
        textView.getLocationInWindow(location);
        location[0] = location[0] + textView.getWidth() / 2;
        ListPopupManager.getInstance().show(this, viewHolder.itemView, viewHolder.getAdapterPosition(), location[0], location[1], menuItemNames, new ListPopupItemListener() {
            @Override
            public void onItemClick(View adapterview, int adapterPosition, View view, int position) {
                if (position == 0) { // 点赞
                    // Liking reuses the header's own agree view by clicking it.
                    viewHolder.mIcommentTextAgree.performClick();
                } else if (position == 1) { // 回复
                    CommentItemActivity.this.onItemClick(adapterPosition);
                } else if (position == 2) { // 投诉
                    // Every action in this menu uses the top comment's ids, not a reply's.
                    reportComment(commentId);
                } else if (position == 3) { // 删除
                    CommentActionHelper actionHelper = new CommentActionHelper(CommentItemActivity.this);
                    actionHelper.denyComment(contentId, commentId);
                } else if (position == 4) { // 冻结用户
                    CommentActionHelper actionHelper = new CommentActionHelper(CommentItemActivity.this);
                    actionHelper.blockMember(commentItem.getMemberId());
                } else if (position == 5) {
                    CommentActionHelper actionHelper = new CommentActionHelper(CommentItemActivity.this);
                    actionHelper.selfComment(contentId, commentId);
                }
            }
        }, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
                if (viewHolder.mIcommentTextComment != null)
                    viewHolder.mIcommentTextComment.setSelected(false);
            }
        });
    }


    private void reportComment(String commentId) {
        // On a false result only a warning toast shows and no page opens.
        boolean isLogin = AppUtils.checkLogin(this);
        if (!isLogin) {
            ToastUtils.showToast(this.getApplicationContext(), this.getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        String baseUrl = UrlConfig.getUrl(this, UrlConfig.UrlType.REPORT, false);
        String[] paramNames = new String[]{"content_id", "comment_id"};
        String[] values = new String[]{contentId, commentId};
        // Reporting opens a web page whose URL carries the content id and the comment id.
        String reportPageUrl = UrlConfig.buildUrlWithParams(this, baseUrl, paramNames, values);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", reportPageUrl);
        this.startActivity(WebActivity.class, bundle);
    }

    @Override
    public void onItemClick(int index) {
        // Replying to the top comment clears refMemberId and points both comment ids at commentId,
        // so sendComment sends no ref_member_id. commentItem must be non-null here.
        boolean isLogin = AppUtils.checkLogin(this);
        if (isLogin) {
            refMemberId = null;
            refNickname = commentItem.getNickname();
            refCommentId = commentId;
            repliedCommentId = commentId;
            aciViewRl.setVisibility(View.VISIBLE);
            this. setInputVisible(true, commentItem.getNickname());
        }
    }

    @Override
    public void onCommentClick(int index) {
        AndroidUtils.hideKeyboard(this, mAciEdtComment);
        // Only adapter position 0, the header comment, opens a menu; clicks on other rows just
        // close the keyboard.
        if (index == 0) {
            showCommentMenu((CommentReplyAdapter.CommentTopViewHolder) mAciRecyclerView.getRecyclerView()
                    .findViewHolderForAdapterPosition(index));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a running load is dropped, not queued.
        if (loadingReplies)
            return;
        isRefreshing = true;
        // previousPage is set only after loadReplies, because loadReplies overwrites it with
        // currentPage, which is now 0. Example: with 3 pages loaded, page 1 is requested and
        // previousPage ends at 3; a failure restores currentPage to 3, a success sets it to 1.
        int savedPage = currentPage;
        currentPage = 0;
        // The loading view appears only when nothing is shown yet; otherwise the existing rows
        // stay during the reload.
        if (replyList.isEmpty())
            mAciRecyclerView.showLoading();
        this.loadReplies();
        previousPage = savedPage;
    }

    private void likeComment() {
        if (commentItem != null) {
            // hasLiked 0 sends act "del" and any other value sends "add". The answer goes to
            // onEmptyResponse, which changes nothing on screen.
            String act = commentItem.getHasLiked() == 0 ? "del" : "add";
            this.setCommentLikeState(commentItem.getCommentId(), act);
        }
    }

    private void loadReplies() {
        if (loadingReplies)
            return;
        loadingReplies = true;
        // Remembers the count so that onLoadFailed can roll currentPage back.
        previousPage = currentPage;
        String token = DeviceUtils.getToken(this);
        ParamsBuilder builder = ParamsBuilder.create().add("content_id", contentId)
                .add("comment_id", commentId)
                .add("page", currentPage + 1);
        // The token is optional for reading replies.
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        RequestManager.fetchData(this, 40, builder.getPairs(), this);
    }

    private void loadCommentDetail() {
        String token = DeviceUtils.getToken(this);
        // Request 26 yields a list of articles, handled by handleNewsDetail. Only content_id
        // identifies the target; commentId is not sent.
        RequestManager.fetchData(this, 26, ParamsBuilder.create()
                .add("content_id", contentId)
                .add("from", 3)
                .add("token", token)
                .getPairs(), this);
    }

    private void setCommentLikeState(String commentId, String act) {
        String token = DeviceUtils.getToken(this);
        // Request 18 sends the commentId parameter, not the field of the same name.
        RequestManager.fetchData(this, 18, ParamsBuilder.create()
                .add("token", token)
                .add("content_id", contentId)
                .add("comment_id", commentId)
                .add("act", act)
                .getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int resultCode, int requestId, String response, Object data) {
        // Responses that arrive after the activity is gone are ignored entirely, including the
        // stats call below.
        if (ActivityUtils.isActivityAlive(this)) {
            // Each id matches the one used when that request was sent, and data is cast to the
            // type that request is handled as.
            if (requestId == 40) {
                handleReplyList(success, resultCode, (CommentItemModel) data);
            } else if (requestId == 18) {
                onEmptyResponse(success, resultCode, data);
            } else if (requestId == 16) {
                handleReplySent(success, resultCode, (CommentReplyItemModel) data);
            } else if (requestId == 26) {
                handleNewsDetail(success, resultCode, (List<NewsItemModel>) data);
            } else if (requestId == 19) {
                onFavoriteAdded(success, resultCode);
            } else if (requestId == 20) {
                onFavoriteCancelled(success, resultCode);
            } else if (requestId == 49) {
                showDislikeToast(success, resultCode, response);
            }
            // Runs after every response while the activity is alive, whatever its id.
            onNewPageRenderedForStatistics();
        }
    }

    private void showDislikeToast(boolean success, int resultCode, String response) {
        // The tips are parsed from the raw response text, not from data; nothing shows unless the
        // parse gives non-empty tips.
        if (success && resultCode == 0) {
            DislikeResponseModel model = JsonUtils.parseObject(response, DislikeResponseModel.class);
            if (model != null && !TextUtils.isEmpty(model.getTips())) {
                ToastUtils.showToast(QKApp.getInstance(), model.getTips());
            }
        }
    }

    private void onFavoriteCancelled(boolean success, int resultCode) {
        if (success && resultCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已取消");
            // newsItem must be non-null here; cancelFavorite already read it to build the request.
            newsItem.setIsFavorite(false);
        }
    }

    private void onFavoriteAdded(boolean success, int resultCode) {
        if (success && resultCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            // newsItem must be non-null here; addFavorite already read it to build the request.
            newsItem.setIsFavorite(true);
        }
    }

    private void handleNewsDetail(boolean success, int resultCode, List<NewsItemModel> data) {
        if (success && resultCode == 0) {
            // Only the first article is used; an empty list leaves the current newsItem in place.
            if (!data.isEmpty()) {
                newsItem = data.get(0);
                newsItem.setLoadTime(System.currentTimeMillis());
                pvId = AppUtils.getPvId(newsItem.getUrl());
                // commentItem may still be null if the reply list has not answered yet;
                // doAfterInit sets the header again once it does.
                replyAdapter.setHeaderData(newsItem, commentItem);
            }
        } else {
            // A failed article load closes the screen.
            finish();
        }
    }

    /**
     * 评论
     */
    private void handleReplySent(boolean success, int resultCode, CommentReplyItemModel item) {
        if (success && resultCode == 0) {
            // After a send the target returns to the top comment, so the next message answers it
            // unless the user picks another reply.
            refCommentId = commentId;
            refMemberId = null;
            repliedCommentId = commentId;
            ToastUtils.showToast(getApplicationContext(), "发送成功");
            mAciEdtComment.setText("");
            aciTextComment.setHint(defaultTips);
            aciTextComment.setHintTextColor(getResources().getColor(R.color.hint_color_ffbebebe));
            AndroidUtils.hideKeyboard(this, mAciEdtComment);
            String reCommentId = item.getRefCommentId();
            // A reply that names a ref comment (not empty, not "0") is added locally with the
            // user's own nickname and admin flag, and the reply count goes up by one. Any other
            // reply reloads the whole list from page one.
            if (!TextUtils.isEmpty(reCommentId) && !reCommentId.equals("0")) {
                new CommentItemModel().setCommentId(reCommentId);
                if (userModel != null && userModel.getNickname() != null) {
                    item.setNickname(userModel.getNickname());
                    item.setAdmin(userModel.getIsAdmin());
                }
                // refNickname still holds the target chosen before sending, because it is only
                // reset further down.
                item.setRefNickname(refNickname);
                replyList.add(item);
                commentItem.setReplyNumber(commentItem.getReplyNumber() + 1);
                mAciRecyclerView.notifyDataChanged();
            } else {
                this.onRefresh();
            }
            // The hint for the next reply names the top comment's author.
            refNickname = commentItem.getNickname();
            mAciEdtComment.setHint("@" + refNickname);
        }
    }

    /**
     * Like responses (request 18) are accepted without any change on screen.
     */
    private void onEmptyResponse(boolean success, int resultCode, Object data) {
    }

    /**
     * 获取所有的评论
     */
    private void handleReplyList(boolean success, int resultCode, CommentItemModel item) {
        // Cleared first so that the chained loadReplies below, and any later refresh, can start.
        loadingReplies = false;
        mAciRecyclerView.setRefreshing(false);
        if (success && resultCode == 0) {
            // Only successful pages are counted.
            currentPage += 1;
            // First success after the screen was opened by ids alone: the returned comment becomes
            // commentItem and doAfterInit runs again, now filling the header and the bottom bar.
            if (commentItem == null) {
                commentItem = item;
                this.doAfterInit();
            }
            List<CommentReplyItemModel> items = item.getReplyList();
            if (items != null && !items.isEmpty()) {
                // A refresh replaces the rows only once a non-empty page arrives; an empty refresh
                // result keeps the old rows and leaves isRefreshing set.
                if (isRefreshing) {
                    isRefreshing = false;
                    replyList.clear();
                    mAciRecyclerView.notifyDataSetChanged();
                    replyAdapter.setFooterVisible(false);
                }
                // Drops rows that the model's equals finds already present, so overlap between
                // pages is not shown twice.
                items.removeAll(replyList);
                replyList.addAll(items);
                mAciRecyclerView.notifyDataChanged();
                this.onRepliesRendered();
                // Keeps fetching while at most 20 replies are held. Example: with 10 per page,
                // pages 1 and 2 give 10 and 20 rows and each starts another load; page 3 brings 30
                // and the chain stops, leaving later pages to load-more.
                if (replyList.size() <= 20) {
                    loadReplies();
                }
            } else {
                // An empty page marks the end and shows the footer under the comment, which is
                // the list's first row: with no replies at all the footer says so.
                mAciRecyclerView.showNoMore();
                replyAdapter.setFooterVisible(true);
                mAciRecyclerView.notifyDataChanged();
            }
        } else {
            this.onLoadFailed();
        }
    }

    private void onRepliesRendered() {
    }

    private void onLoadFailed() {
        // Rolls back to the page count from before the failed request, so the same page is
        // requested again next time.
        currentPage = previousPage;
        isRefreshing = false;
        // Existing rows stay on screen; the error view only replaces an empty list.
        if (replyList.isEmpty()) {
            mAciRecyclerView.showError();
        }
    }

    private void showCommentGuide() {
        commentGuideWindow = new UserGuiPopWindow(this, "  点这里  ", "也可点赞/评论", 1, 0);
        // The header is adapter position 0; if it is not laid out, no guide is shown.
        CommentReplyAdapter.CommentTopViewHolder headTopHolder = (CommentReplyAdapter.CommentTopViewHolder) mAciRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(0);
        if (headTopHolder != null) {
            int[] location = {0, 0};
            headTopHolder.mIcommentTextComment.getLocationInWindow(location);
            // Dismissing the comment guide leads straight into the reply guide.
            commentGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commentGuideWindow = null;
                    showReplyGuide();
                }
            });
            int x = location[0];
            // Puts the popup 70dp above the top of the text, then moves it down by half the text
            // height. At a density of 3, a top of 500px and a height of 40px give y = 500 - 210 +
            // 20 = 310.
            int y = location[1] - AndroidUtils.dpToPx(this, 70.0F);
            y = y + headTopHolder.mIcommentTextComment.getHeight() / 2;
            commentGuideWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, x, y);
        }
    }

    private void showReplyGuide() {
        replyGuideWindow = new UserGuiPopWindow(this, " 点击回复者 ", "可以快速回复哦~", 0, 0);
        int y = AndroidUtils.dpToPx(this, 10.0F);
        // Row 1 is the first row after the header; the popup sits 10dp below the top of its anchor
        // view.
        CommentReplyAdapter.ReplyBottomViewHolder viewHolder = (CommentReplyAdapter.ReplyBottomViewHolder) mAciRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(1);
        if (viewHolder != null) {
            int[] location = {0, 0};
            viewHolder.anchorView.getLocationInWindow(location);
            replyGuideWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, location[0], location[1] + y);
            replyGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    replyGuideWindow = null;
                }
            });
        }
    }

    @Override
    public void onReplyLongClick(final View view, CommentReplyItemModel item) {
        // Positions: 0 reply, 1 report, then for admins 2 delete, 3 freeze and 4 hide.
        // ReplyMenuListener maps the same indices.
        List<String> menuItemNames = new ArrayList<>(Arrays.asList("回复", "投诉"));
        if (userModel != null) {
            if (userModel.isAdmin()) {
                menuItemNames.add("删除");
                menuItemNames.add("冻结");
                menuItemNames.add("隐藏");
            }
        }
        int[] location = {0, 0};
        view.setSelected(true);
        view.getLocationInWindow(location);
        location[0] = location[0] + view.getWidth() / 2;
        // The listener holds the activity only through a SoftReference and checks it before
        // acting.
        ReplyMenuListener menuItemListener = new ReplyMenuListener(this, item);
        // Passes 0 as the adapter position; the listener works from the captured reply model
        // instead.
        ListPopupManager.getInstance().show(this, view, 0, location[0], location[1], menuItemNames, menuItemListener, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
                view.setSelected(false);
            }
        });
    }

    @Override
    public void onReplyAction(CommentReplyItemModel item, String nickName, String memberId, String repliedCommentId) {
        boolean isLogin = AppUtils.checkLogin(this);
        if (isLogin && item != null) {
            // A blank nickname becomes a single space, which TextUtils.isEmpty does not count as
            // empty, so the hint still becomes "@ ".
            if (TextUtils.isEmpty(nickName))
                nickName = " ";
            // Replying to oneself is refused by comparing against the inherited memberId; an empty
            // memberId skips the check.
            if (!TextUtils.isEmpty(memberId) && memberId.equals(this.memberId)) {
                ToastUtils.showToast(this.getApplicationContext(), "不能对自己评论", ToastUtils.ToastType.WARNING);
            } else {
                // refCommentId is left as it is, so the reply still hangs under the top comment
                // while naming this member and this reply.
                refMemberId = memberId;
                refNickname = nickName;
                this.repliedCommentId = repliedCommentId;
                aciViewRl.setVisibility(View.VISIBLE);
                setInputVisible(true, nickName);
            }
        }
    }

    @OnClick({R2.id.aci_text_comment, R2.id.aci_view_rl})
    public void onClick(View view) {
        int id = view.getId();
        // aci_text_comment opens the input and the overlay view aci_view_rl closes it.
        if (id == R.id.aci_text_comment) {
            startCommentInput();
        } else if (id == R.id.aci_view_rl) {
            hideInputPanel();
        }
    }

    /**
     * Any draft is carried into the bottom bar label by setInputVisible.
     */
    public void hideInputPanel() {
        aciViewRl.setVisibility(View.GONE);
        AndroidUtils.hideKeyboard(this, aciTextComment);
        setInputVisible(false, "");
    }

    private void startCommentInput() { // 开始评论
        String token = DeviceUtils.getToken(this);
        boolean isLogin = !TextUtils.isEmpty(token);
        if (!isLogin) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            startActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment), ToastUtils.ToastType.WARNING);
            return;
        }
        // An empty nickname leaves the current hint and reply target as they are, so a previously
        // chosen target stays in effect.
        setInputVisible(true, "");
        aciViewRl.setVisibility(View.VISIBLE);
    }

    /**
     * Request 49, answered in showDislikeToast: posts a reason for the content with from 2 and an
     * optional token.
     */
    private void reportCommentWithReason(String contentId, String reason) {
        String token = DeviceUtils.getToken(this);
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .add("reason", reason)
                .add("content_id", contentId)
                .add("from", 2);
        if (!TextUtils.isEmpty(token)) {
            paramsBuilder.add("token", token);
        }
        RequestManager.postDataSimple(this, 49, paramsBuilder.getPairs(), this);
    }

    /**
     * Swaps the edit panel and the bottom bar: while one is shown the other is hidden, the panel
     * as GONE and the bar as INVISIBLE.
     */
    protected void setInputVisible(boolean visible, String nickName) {
        mAciLinEdt.setVisibility(visible ? View.VISIBLE : View.GONE);
        aciLinBottom.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        if (visible) {
            AndroidUtils.toggleSoftInput(mAciEdtComment.getContext());
            mAciEdtComment.requestFocus();
            if (!TextUtils.isEmpty(nickName)) {
                mAciEdtComment.setHint("@" + nickName);
            }
        } else {
            // On close a pending draft is copied into the bottom bar label; with no draft the
            // default prompt comes back. The edit box keeps its own text.
            String text = AppUtils.getTextViewContent(mAciEdtComment);
            if (!TextUtils.isEmpty(text)) {
                aciTextComment.setText(AppUtils.getTextViewContent(mAciEdtComment));
            } else {
                aciTextComment.setText(defaultTips);
            }
            AndroidUtils.hideKeyboard(this, mAciEdtComment);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onToolsClick(ShareToolFragment.ToolType toolType) {
        // Only the report tool is handled; any other tool type is ignored.
        if (toolType == ShareToolFragment.ToolType.Report) {
            reportContent();
        }
    }

    protected void reportContent() {
        boolean isLogin = AppUtils.checkLogin(this);
        if (!isLogin) {
            ToastUtils.showToast(this.getApplicationContext(), this.getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        // video is "1" only for content type 3; a null article counts as "0".
        String isShortVideo = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
        String baseUrl = UrlConfig.getUrl(this, UrlConfig.UrlType.REPORT, false);
        String[] paramNames = new String[]{"content_id", "video"};
        String[] values = new String[]{contentId, isShortVideo};
        String reportPageUrl = UrlConfig.buildUrlWithParams(this, baseUrl, paramNames, values);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", reportPageUrl);
        this.startActivity(WebActivity.class, bundle);
    }

    /**
     * Request 19 needs a non-null newsItem for its id; onFavoriteAdded updates the favourite flag.
     */
    private void addFavorite() {
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this))
                .add("pv_id", pvId)
                .add("content_id", newsItem.getId());
        RequestManager.postDataSimple(this, 19, paramsBuilder.getPairs(), this);
    }

    /**
     * Request 20 needs a non-null newsItem for its id; onFavoriteCancelled clears the favourite
     * flag.
     */
    private void cancelFavorite() {
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(this))
                .add("pv_id", pvId)
                .add("content_id", newsItem.getId());
        RequestManager.postDataSimple(this, 20, paramsBuilder.getPairs(), this);
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    /**
     * Acts on the long-press menu of one reply, holding the activity only softly so the popup does
     * not keep it strongly reachable.
     */
    static class ReplyMenuListener implements ListPopupItemListener {
        SoftReference<CommentItemActivity> activityRef;
        CommentReplyItemModel replyModel;

        public ReplyMenuListener(CommentItemActivity activity, CommentReplyItemModel replyModel) {
            this.activityRef = new SoftReference<>(activity);
            this.replyModel = replyModel;
        }

        @Override
        public void onItemClick(View view, int adapterPosition, View popupView, int position) {
            CommentItemActivity activity = activityRef.get();
            // Does nothing once the activity has been cleared or is finishing.
            if (activity != null && !activity.isFinishing()) {
                if (position == 0) {
                    // Same order as onReplyLongClick: 0 reply, 1 report, 2 delete, 3 freeze, 4
                    // hide. Reply passes the reply's own comment id as repliedCommentId.
                    activity.onReplyAction(replyModel, replyModel.getNickname(), replyModel.getMemberId(), replyModel.getCommentId());
                } else if (position == 1) {
                    activity.reportComment(replyModel.getCommentId());
                } else if (position == 2) {
                    CommentActionHelper actionHelper = new CommentActionHelper(activity);
                    actionHelper.denyComment(replyModel.getContentId(), replyModel.getCommentId());
                } else if (position == 3) {
                    CommentActionHelper actionHelper = new CommentActionHelper(activity);
                    actionHelper.blockMember(replyModel.getMemberId());
                } else if (position == 4) {
                    CommentActionHelper actionHelper = new CommentActionHelper(activity);
                    actionHelper.selfComment(replyModel.getContentId(), replyModel.getCommentId());
                }
            }
        }
    }
}
