/*
 * Shows one comment with its paged list of replies and lets the user reply, like, report and, as
 * an admin, moderate. The comment and news item come from intent extras. When only the ids are
 * given, the news detail is fetched, and handleCommentLoaded adopts the first loaded comment and
 * calls setupContent. Reply pages flow from loadReplies through onResponse into replyList, tracked
 * by page, previousPage, refreshing and loadingReplies. All network calls share onResponse, which
 * routes by task id. The fields refMemberId, refNickname, refCommentId and repliedCommentId hold
 * the target of the next reply: the reply actions set them and a successful send resets them.
 */
package com.norvarel.qukan.view.activity;

import android.os.Bundle;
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

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.CommentAdapter;
import com.norvarel.qukan.adapter.CommentReplyAdapter;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.helper.ReportHelper;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.menu.ActionMenu;
import com.norvarel.qukan.menu.ActionMenuPopup;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.fragment.ShareToolFragment;
import com.norvarel.qukan.widgets.CommentReplyItemView;
import com.norvarel.qukan.widgets.UserGuiPopWindow;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

/**
 * 评论详情页.
 * 主要功能如下：
 * 1.显示某条评论的详情，包括评论内容、评论的回复列表。评论回复支持分页.
 * 2.允许进行回复.
 * 3.允许（要求登录）进行点赞.
 */
public class CommentItemActivity extends BaseActivity implements
        CommentAdapter.OnCommentListener, CommentReplyAdapter.OnReplyListener,
        HttpClient.RequestCallback,
        ShareToolFragment.OnShareListener,
        CommentReplyItemView.OnReplyActionListener,
        AdvancedRecyclerView.OnItemClickListener, AdvancedRecyclerView.OnRefreshListener {

    @BindView(R.id.aci_text_comment)
    TextView aciTextComment;
    @BindView(R.id.aci_rel_bottom)
    RelativeLayout aciRelBottom;
    @BindView(R.id.aci_lin_bottom)
    LinearLayout aciLinBottom;
    @BindView(R.id.aci_view_rl)
    RelativeLayout aciViewRl;
    @BindView(R.id.aci_btn_send)
    Button mAciBtnSend;
    @BindView(R.id.aci_edt_comment)
    EditText mAciEdtComment;
    @BindView(R.id.aci_lin_edt)
    LinearLayout mAciLinEdt;
    @BindView(R.id.aci_recycler_view)
    AdvancedRecyclerView mAciRecyclerView;
    @BindView(R.id.aci_view_content)
    RelativeLayout aciViewContent;

    // 评论回复的操作菜单回调
    static class CommentActionListener implements ActionMenuPopup.OnMenuItemClickListener {

        /**
         * The activity is held through a soft reference, so the menu callback does not hold it
         * strongly; onMenuItemClick returns early when the reference was cleared or the activity
         * is finishing.
         */
        SoftReference<CommentItemActivity> activityRef;
        CommentReplyItemModel replyItem;

        public CommentActionListener(CommentItemActivity activity, CommentReplyItemModel replyItem) {
            activityRef = new SoftReference<>(activity);
            this.replyItem = replyItem;
        }

        @Override
        public void onMenuItemClick(View view, int position, View anchorView, int subPos) {
            CommentItemActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // subPos indexes the list built in onReplyLongClick. Entries 0 (reply) and 1 (report)
            // exist for everyone; 2 to 4 (delete, freeze, hide) appear only for admins.
            if (subPos == 0) {
                activity.onReplyAction(replyItem, replyItem.getNickname(), replyItem.getMemberId(),
                        replyItem.getCommentId());
            } else if (subPos == 1/*投诉*/) {
                activity.reportComment(replyItem.getCommentId());
            } else if (subPos == 2/*删除*/) {
                // The moderation calls act on the long-pressed reply's own content id, comment id
                // and member id, not on the top comment's.
                new ReportHelper(activity).deleteComment(replyItem.getContentId(), replyItem.getCommentId());
            } else if (subPos == 3/*冻结*/) {
                new ReportHelper(activity).freezeMember(replyItem.getMemberId());
            } else if (subPos == 4/*隐藏*/) {
                new ReportHelper(activity).hideComment(replyItem.getContentId(), replyItem.getCommentId());
            }
        }
    }

    /**
     * Threshold used in handleCommentLoaded: while replyList holds at most this many replies, each
     * successful page triggers the next one at once, so a short first page is topped up without
     * scrolling.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    private String pvId;
    private String contentId;
    private String commentId;
    /**
     * Target of the next reply. refMemberId is the member being answered and is null when
     * answering the top comment. refNickname is the name shown in the "@" hint, refCommentId the
     * thread's comment, and repliedCommentId the exact comment answered; sendComment sends them.
     */
    private String refMemberId;
    private String refNickname;
    private String refCommentId;
    private String repliedCommentId;

    /**
     * Page count restored by handleLoadFailure. loadReplies sets it to the page before each
     * request, and onRefresh overwrites it with the page from before the refresh.
     */
    private int previousPage;
    private String commentTips;
    /**
     * refreshing makes the next non-empty result replace replyList instead of appending to it.
     * loadingReplies blocks overlapping reply requests until handleCommentLoaded clears it.
     */
    private boolean refreshing;
    private boolean loadingReplies;

    CommentReplyAdapter replyAdapter;
    private UserModel currentUser;

    private NewsItemModel newsItem;
    private CommentItemModel commentItem;
    private ArrayList<CommentReplyItemModel> replyList;
    /**
     * Number of reply pages loaded so far. loadReplies asks for page + 1 and a successful result
     * increments it: with page 0, page 1 is requested, and on success page becomes 1.
     */
    private int page;

    // 新手指引
    private UserGuiPopWindow commentGuidePopup;
    private UserGuiPopWindow replyGuidePopup;
    /**
     * Read from preferences in initParams, defaulting to true.
     */
    private boolean replyGuiEnabled = false;

    @Override
    public int getPageId() {
        return 4017;
    }

    @Override
    public void initParams() {

        replyGuiEnabled = (boolean) SpUtils.getParam(this, "key_is_comment_reply_gui", true);
        // Placeholder text for the bottom bar, read from preferences with a built-in default.
        commentTips = (String) SpUtils.getParam(this, "key_comment_tips", " \u5feb\u53d1\u8868\u4f60\u7684\u89c2\u70b9\u5427~");
        replyList = new ArrayList<>();
        // A parcelled commentItem overrides the separately passed content and comment ids. Its
        // reply list, when not null, becomes the initial replyList, and pvId is derived from the
        // news url only when both parcelables are present.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                commentItem =
                        extras.getParcelable("field_comment_item");
                newsItem = extras.getParcelable("field_news_item");

                contentId = extras.getString("field_content_id");
                commentId = extras.getString("field_comment_id");

                if (commentItem != null) {
                    refCommentId = commentItem.getCommentId();
                    contentId = commentItem.getContentId();
                    commentId = commentItem.getCommentId();

                    if (commentItem.getReplyList() != null) {
                        replyList = commentItem.getReplyList();
                    }
                    if (newsItem != null) {
                        pvId = StringUtils.getPvId(newsItem.getUrl());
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
    public void initViews() {

        replyAdapter = new CommentReplyAdapter(this, replyList);
        mAciRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAciRecyclerView.setOnItemClickListener(this);
        mAciRecyclerView.setOnRefreshListener(this);
        // Reaching the end of the list calls loadReplies, which does nothing while another reply
        // request is in flight.
        mAciRecyclerView.setOnLoadMoreListener(new AdvancedRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });
        mAciRecyclerView.setAdapter(replyAdapter);
    }

    @Override
    public void bindListeners() {

        // Tapping the error or empty placeholder retries from the first page through onRefresh.
        mAciRecyclerView.getViewError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAciRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        replyAdapter.setOnReplyActionListener((CommentReplyItemView.OnReplyActionListener) this);
        // The adapter's like callback toggles the top comment's like through toggleCommentLike.
        replyAdapter.setOnLikeListener(new CommentReplyAdapter.OnLikeListener() {
            @Override
            public void onLike() {

                toggleCommentLike();
            }
        });

        mAciRecyclerView.setOnItemClickListener(this);
        replyAdapter.setOnReplyListener((CommentReplyAdapter.OnReplyListener) this);
        replyAdapter.setOnCommentListener((CommentAdapter.OnCommentListener) this);
    }

    @Override
    public void setupContent() {

        mAciRecyclerView.setSwipeColor(getResources().getColor(R.color.green_main_35AF5D));
        // Without a parcelled comment, both ids are required or the screen closes. With them, only
        // the news detail is requested here; the comment itself arrives with the reply request
        // that onResume starts, and handleCommentLoaded calls this method again once it has it.
        if (commentItem == null) {
            if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(contentId)) {
                finish();
                // 需要评论id和内容id才能打开
            } else {
                loadNewsDetail();
            }
        } else {
            // 补充newItem
            if (newsItem == null) {
                // If no news item was passed or fetched yet, a minimal one is built from the
                // comment's content title, id and cover so the header has data.
                newsItem = new NewsItemModel();
                newsItem.setTitle(commentItem.getContentTitle());
                newsItem.setId(commentItem.getContentId());
                newsItem.setCover(new String[]{
                        commentItem.getContentCover(),
                });
            }

            // 更新Adapter
            replyAdapter.setHeaderData(newsItem, commentItem);

            // The default reply target is the top comment, so text sent without picking a specific
            // reply answers it.
            repliedCommentId = commentId;
            refCommentId = commentId;
            refNickname = commentItem.getNickname();

            // 设置底部评论
            aciTextComment.setText(commentTips);

            // 允许评论
            enableComment();

            // 初始化底栏显示
            showBottomBar();

            // 该内容不允许评论
            boolean canComment = "1".equals(newsItem.getCanComment());
            // Commenting is allowed only when getCanComment is exactly "1"; any other value, null
            // included, disables input. With share type 3, the whole bottom bar is hidden as well.
            if (!canComment) {
                // 当分享时不允许评论时，隐藏底栏
                if (newsItem.getShareType() == 3) {
                    hideBottomBar();
                }
            }

            // 禁止评论
            if (!canComment) {
                disableComment();
            }
        }
    }

    protected void disableComment() {

        // Also hides the edit row below, so an open input closes when commenting is turned off.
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

    protected void hideBottomBar() {

        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        aciLinBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        // Every resume reloads the replies from page 1 and rereads the current user, which decides
        // whether admin entries appear in the menus.
        super.onResume();

        // 刷新评论回复数据
        onRefresh();
        currentUser = StringUtils.getUser(this, userIdKey);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @OnClick(R.id.aci_rel_bottom)
    public void onOpenKeyboardClick() {
        // This only runs the login check; the input row itself opens through aci_text_comment in
        // onClick.
        StringUtils.checkLogin(this);
    }

    /**
     * 点击评论项输入框发送评论
     */
    @OnClick(R.id.aci_btn_send)
    public void onCommentSend() {
        // Login is judged by a non-empty token. Without one, the login screen opens and the typed
        // text stays in the field; empty text is ignored silently.
        String content = StringUtils.getText(mAciEdtComment);

        //判断是否登录
        boolean isLogin = !TextUtils.isEmpty(DeviceUtils.getToken(this));
        //没有登陆就弹出登陆页
        if (!isLogin) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            openActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment),
                    ToastUtils.ToastType.WARNING);
        } else {
            if (!TextUtils.isEmpty(content)) {
                sendComment(content);
            }
        }
    }

    /**
     * 发送评论
     *
     * @param comment
     */
    private void sendComment(String comment) {
        // The reply target fields decide where the reply lands. ref_comment_id is always sent,
        // while ref_member_id and replied_comment_id are added only when non-empty. The answer
        // comes back in onResponse as task 16.
        RequestParams requestParams = RequestParams.create()
                .put("token", DeviceUtils.getToken(this))
                .put("pv_id", pvId)
                .put("content_id", contentId)
                .put("comment", comment)
                .put("ref_comment_id", refCommentId);

        if (!TextUtils.isEmpty(refMemberId)) {
            requestParams.put("ref_member_id", refMemberId);
        }
        if (!TextUtils.isEmpty(repliedCommentId)) {
            requestParams.put("replied_comment_id", repliedCommentId);
        }
        HttpClient.post(this, 16, requestParams.build(), this);
    }

    private void showCommentOptions(final CommentReplyAdapter.CommentTopViewHolder holder) {

        // Non-admins get three entries and admins five. popupPosition indexes this list, so its
        // order must match the branches below.
        List<String> dataList = new ArrayList<>();
        dataList.add("点赞");
        dataList.add("回复");
        dataList.add("投诉");

        if (currentUser != null && currentUser.isAdmin()) {
            dataList.add("删除");
            dataList.add("冻结");
        }

        int[] location = new int[]{0, 0};
        TextView refView = holder.mIcommentTextComment;
        refView.setSelected(true);

        refView.getLocationInWindow(location);
        // The anchor x is the horizontal centre of the comment text: a left edge of 100 px and a
        // width of 60 px give 130. The y value stays the view's top in window coordinates.
        location[0] = location[0] + refView.getWidth() / 2;
        ActionMenu.getInstance().show(this, holder.itemView, holder.getAdapterPosition(), location[0], location[1], dataList,
                new ActionMenuPopup.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(View view, int position, View anchorView, int popupPosition) {

                        // Entry 1 reuses onCommentReply, while entries 3 and 4 act on the top
                        // comment's ids and its author's member id.
                        if (popupPosition == 0) {
                            // 点赞
                            holder.mIcommentTextAgree.performClick();
                        } else if (popupPosition == 1) {
                            // 回复
                            onCommentReply(position);
                        } else if (popupPosition == 2) {
                            // 投诉
                            reportComment(commentId);
                        } else if (popupPosition == 3) {
                            // 删除
                            new ReportHelper(CommentItemActivity.this).deleteComment(contentId, commentId);
                        } else if (popupPosition == 4) {
                            // 冻结
                            new ReportHelper(CommentItemActivity.this).freezeMember(commentItem.getMemberId());
                        } else if (popupPosition == 5) {
                            // 隐藏
                            new ReportHelper(CommentItemActivity.this).hideComment(contentId, commentId);
                        }
                    }
                }, new ActionMenu.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the setSelected(true) above once the menu closes.
                        if (holder.mIcommentTextComment != null) {
                            holder.mIcommentTextComment.setSelected(false);
                        }
                    }
                });
    }

    /**
     * 举报评论
     */
    private void reportComment(String commentId) {

        // The commentId parameter shadows the field, so a reply's id can be reported as well,
        // while contentId is always the field. The REPORT template url gets both ids appended and
        // opens in WebActivity.
        boolean isLogin = StringUtils.checkLogin(CommentItemActivity.this);
        if (!isLogin) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report),
                    ToastUtils.ToastType.WARNING);
        } else {
            String url = UrlBuilder.appendParams(this, UrlBuilder.getUrl(this,
                    UrlBuilder.TemplateKey.REPORT, false), new String[]{
                            "content_id",
                            "comment_id",
                    }, new String[]{contentId, commentId});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", url);
            openActivity(WebActivity.class, bundle);
        }
    }

    /**
     * 回复评论
     *
     * @param position
     */
    @Override
    public void onCommentReply(final int position) {

        if (StringUtils.checkLogin(CommentItemActivity.this)) {
            // Targets the top comment. refMemberId is cleared so sendComment omits ref_member_id,
            // and both comment ids point at commentId.
            refMemberId = null;

            refNickname = commentItem.getNickname();
            refCommentId = commentId;

            repliedCommentId = commentId;

            // 重要：用于显示底部评论框
            aciViewRl.setVisibility(View.VISIBLE);
            setReplyInputVisible(true, commentItem.getNickname());
        }
    }

    /**
     * 点击评论回复时
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // 点击界面隐藏键盘
        ScreenUtils.hideKeyboard(this, mAciEdtComment);

        // 显示评论选择框
        if (position == 0) {
            // Position 0 is the header row holding the top comment and opens its menu; other
            // positions only hide the keyboard here.
            CommentReplyAdapter.CommentTopViewHolder viewHolder = (CommentReplyAdapter.CommentTopViewHolder) mAciRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(position);

            // 展示操作菜单选项
            showCommentOptions(viewHolder);
            return;
        }
    }

    /**
     * 刷新评论列表.
     */
    @Override
    public void onRefresh() {
        // Ignored while a load runs, so a refresh never overlaps a load-more. Resetting page to 0
        // makes loadReplies request page 1, and the loading view appears only when nothing is
        // shown yet.
        if (loadingReplies) {
            return;
        }
        refreshing = true;
        int savedPage = page;
        page = 0;
        if (replyList.isEmpty()) {
            mAciRecyclerView.showLoading();
        }
        loadReplies();
        previousPage = savedPage;
    }

    /**
     * Toggle comment like state.
     */
    private void toggleCommentLike() {

        if (commentItem != null) {
            // The act value comes from getHasLiked: 0 sends "del" and any other value sends "add".
            // The answer, task 18, goes to handleNoOp, so no local like state changes here.
            String likeAction = commentItem.getHasLiked() == 0 ? "del" : "add";
            updateCommentLike(commentItem.getCommentId(), likeAction);
        }
    }

    /**
     * 加载更多评论回复
     */
    private void loadReplies() {
        // loadingReplies stays true until handleCommentLoaded runs for task 40, whether the
        // request succeeds or fails.
        if (loadingReplies) {
            return;
        }
        loadingReplies = true;
        // Saved so handleLoadFailure can roll back. onRefresh puts back the page from before the
        // refresh afterwards, so a failed refresh restores that page.
        previousPage = page;

        // 获取评论
        RequestParams requestParams = RequestParams.create()
                .put("content_id", contentId)
                .put("comment_id", commentId)
                .put("page", page + 1);

        // 如果已经登录，则附加token参数
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            // The token is optional, so replies load for logged-out users too.
            requestParams.put("token", DeviceUtils.getToken(this));
        }

        HttpClient.get(this, 40, requestParams.build(), this);
    }

    /**
     * 加载新闻详情.
     */
    private void loadNewsDetail() {

        String token = DeviceUtils.getToken(this);
        // Sends from as 3. The result returns as task 26, and any failure closes the screen.
        HttpClient.get(this, 26, RequestParams.create().put("content_id", contentId)
                .put("from", 3).put("token", token).build(), this);
    }

    // 发送请求点赞
    private void updateCommentLike(String commentId, String act) {
        HttpClient.get(this, 18, RequestParams.create().put("token",
                DeviceUtils.getToken(this)).put("content_id", contentId)
                .put("comment_id", commentId)
                .put("act", act)
                .build(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int resultCode, int taskId, String
            rawJson, Object resultObject) {

        // Responses that arrive after ActivityUtils reports the activity not alive are dropped
        // before any view is touched. hideLoading runs after every other task id, unknown ones
        // included.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (taskId == 40) {
            handleCommentLoaded(isSuccess, resultCode, (CommentItemModel) resultObject);
        } else if (taskId == 18) {
            handleNoOp(isSuccess, resultCode, resultObject);
        } else if (taskId == 16) {
            handleReplySent(isSuccess, resultCode, (CommentReplyItemModel) resultObject);
        } else if (taskId == 26) {
            handleNewsDetail(isSuccess, resultCode, (List<NewsItemModel>) resultObject);
        } else if (taskId == 19) {
            handleFavorite(isSuccess, resultCode);
        } else if (taskId == 20) {
            handleCancelFavorite(isSuccess, resultCode);
        } else if (taskId == 49) {
            handleDislikeResponse(isSuccess, resultCode, rawJson);
        }

        hideLoading();
    }

    private void handleDislikeResponse(boolean isSuccess, int resultCode, String rawJson) {

        // Only a successful call with result code 0 parses the raw JSON and toasts its tips text;
        // empty tips show nothing.
        if (!isSuccess) {
            return;
        }
        if (resultCode == 0) {
            // 提示信息
            DislikeResponseModel responseModel = JsonUtils.fromJson(rawJson,
                    DislikeResponseModel.class);
            if (responseModel != null && !TextUtils.isEmpty(responseModel.getTips())) {
                ToastUtils.showToast(AppContext.getContext(), responseModel.getTips());
            }
        }
    }

    private void handleCancelFavorite(boolean isSuccess, int resultCode) {

        if (!isSuccess) {
            return;
        }
        // The favorite flag on newsItem changes only on result code 0; a failed call changes
        // nothing and shows nothing.
        if (resultCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已取消");
            newsItem.setIsFavorite(false);
        }
    }

    private void handleFavorite(boolean isSuccess, int resultCode) {

        if (!isSuccess) {
            return;
        }

        if (resultCode == 0) {
            // 提示收藏
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            newsItem.setIsFavorite(true);
        }
    }

    private void handleNewsDetail(boolean isSuccess, int resultCode, List<NewsItemModel> resultObject) {

        if (isSuccess && resultCode == 0) {

            // Only the first list item is used, and an empty list keeps the current news item. A
            // failure or non-zero code finishes the activity.
            if (!resultObject.isEmpty()) {
                newsItem = resultObject.get(0);
                newsItem.setLoadTime(System.currentTimeMillis());
                pvId = StringUtils.getPvId(newsItem.getUrl());
                replyAdapter.setHeaderData(newsItem, commentItem);
            }
        } else {
            finish();
        }
    }

    private void handleReplySent(boolean isSuccess, int resultCode, CommentReplyItemModel resultObject) {

        if (!isSuccess) {
            return;
        }

        if (resultCode == 0) {
            // The reply target goes back to the top comment first, so the next send answers it
            // unless the user picks a reply again.
            refCommentId = commentId;

            refMemberId = null;
            repliedCommentId = commentId;
            // 提示
            ToastUtils.showToast(getApplicationContext(), "发送成功");
            mAciEdtComment.setText("");
            aciTextComment.setHint(commentTips);
            aciTextComment.setHintTextColor(getResources().getColor(R.color.hint_color_ffbebebe));
            ScreenUtils.hideKeyboard(this, mAciEdtComment);

            // 新建的回复可能没有昵称，故使用当前用户的昵称
            String refCommentId = resultObject.getRefCommentId();
            // This local shadows the refCommentId field. An empty or "0" value reloads the whole
            // list through onRefresh. Any other value appends the new reply locally, named with
            // the current user's nickname and admin flag, and raises the header's reply count by
            // one.
            if (TextUtils.isEmpty(refCommentId) || refCommentId.equals("0")) {
                // 评论列表
                onRefresh();
            } else {
                // 评论回复列表
                CommentItemModel comment = new CommentItemModel();
                comment.setCommentId(refCommentId);

                // 已经登录，获取昵称
                if (currentUser != null) {
                    if (currentUser.getNickname() != null) {
                        resultObject.setNickname(currentUser.getNickname());
                        resultObject.setAdmin(currentUser.getIsAdmin());
                    }
                }

                // refNickname still names the user this reply was aimed at; it is reset below.
                resultObject.setRefNickname(refNickname);
                replyList.add(resultObject);
                commentItem.setReplyNumber(commentItem.getReplyNumber() + 1);
                mAciRecyclerView.notifyDataSetChanged();
            }
            // After either path, the "@" hint names the top comment's author again.
            refNickname = commentItem.getNickname();
            mAciEdtComment.setHint("@" + refNickname);
        }
    }

    private void handleNoOp(boolean isSuccess, int resultCode, Object resultObject) {
        //noop
    }

    private void handleCommentLoaded(boolean isSuccess, int resultCode, CommentItemModel
            commentItem) {
        // Both the loading flag and the pull-to-refresh spinner are cleared on every result, so
        // the next load or refresh may start.
        loadingReplies = false;
        mAciRecyclerView.setRefreshing(false);
        if (isSuccess && resultCode == 0) {
            page++;
            if (this.commentItem == null) {
                // When the screen opened with ids only, the first loaded comment becomes
                // commentItem and setupContent now fills the header and bottom bar.
                this.commentItem = commentItem;
                setupContent();
            }

            List<CommentReplyItemModel> data = commentItem.getReplyList();
            if (data != null && !data.isEmpty()) {
                // On a refresh, the old list is cleared only once the new page has data, and the
                // load-more and no-more footer state are reset.
                if (refreshing) {
                    refreshing = false;
                    replyList.clear();
                    mAciRecyclerView.enableLoadMore();
                    replyAdapter.setNoMore(false);
                }

                // 去重
                data.removeAll(replyList);
                // removeAll uses the model's equals to drop replies already shown, so overlapping
                // pages do not duplicate. If the list then holds 12 replies, 12 ≤ 20 and the next
                // page is requested at once; with 25 it waits for scrolling.
                replyList.addAll(data);
                mAciRecyclerView.notifyDataSetChanged();
                onReplyListUpdated();

                // 加载更多
                if (replyList.size() <= DEFAULT_PAGE_SIZE) {
                    // 初次加载/回复
                    loadReplies();
                }
            } else {
                // An empty page marks the end. With nothing shown the empty view appears;
                // otherwise load-more is switched off and the footer shows no more.
                if (replyList.isEmpty()) {
                    mAciRecyclerView.showEmpty();
                } else {
                    mAciRecyclerView.disableLoadMore();
                    replyAdapter.setNoMore(true);
                    mAciRecyclerView.notifyDataSetChanged();
                }
            }
        } else {
            handleLoadFailure();
        }
    }

    private void onReplyListUpdated() {
    }

    private void handleLoadFailure() {

        // Restores the page count from before the failed request, so the same page is asked for
        // next time. The error view replaces the list only when nothing is shown.
        page = previousPage;
        refreshing = false;
        if (replyList.isEmpty()) {
            mAciRecyclerView.showError();
        }
    }

    /**
     * 点击评论图标寻求用户引导
     */
    private void showCommentGuide() {

        // The guide sits relative to the header's comment text: y is its window top minus 70 dp
        // plus half its height. Nothing shows if the header row is not laid out, and dismissing
        // this guide opens the reply guide.
        commentGuidePopup = new UserGuiPopWindow(CommentItemActivity.this, "  点这里  ", "也可点赞/评论", 1,
                0);
        final CommentReplyAdapter.CommentTopViewHolder holder = (CommentReplyAdapter.CommentTopViewHolder) mAciRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(0);
        if (holder != null) {
            int[] location = new int[]{0, 0};
            holder.mIcommentTextComment.getLocationInWindow(location);
            commentGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commentGuidePopup = null;
                    showReplyGuide();
                }
            });
            location[1] = location[1] - ScreenUtils.dp2px(CommentItemActivity.this, 70.0F);
            location[1] = location[1] + holder.mIcommentTextComment.getHeight() / 2;
            commentGuidePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, location[0],
                    location[1]);

        }
    }

    /**
     * 寻求点击评论引导
     */
    private void showReplyGuide() {

        replyGuidePopup = new UserGuiPopWindow(CommentItemActivity.this, " 点击回复者 ", "可以快速回复哦~", 0,
                0);
        // Points at the nickname in the row at adapter position 1, the first row after the header,
        // placed 10 dp below the nickname's top.
        int margorTop = ScreenUtils.dp2px(this, 10.0F);
        final CommentReplyAdapter.ReplyViewHolder holder = (CommentReplyAdapter.ReplyViewHolder)
                mAciRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(1);
        if (holder != null) {
            int[] location = new int[]{0, 0};
            holder.nicknameView.getLocationInWindow(location);
            replyGuidePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, location[0],
                    location[1] + margorTop);
            replyGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    replyGuidePopup = null;
                }
            });
        }

    }

    /**
     * Show reply action dialog.
     *
     * @param anchorView    The anchor view
     * @param struct        Reply model
     */
    @Override
    public void onReplyLongClick(View anchorView, CommentReplyItemModel struct) {

        // Everyone gets reply and report; admins also get delete, freeze and hide, in the order
        // CommentActionListener's subPos expects.
        List<String> dataList = new ArrayList<>(Arrays.asList("回复", "投诉"));
        if (currentUser != null && currentUser.isAdmin()) {
            // 管理员
            dataList.add("删除");
            dataList.add("冻结");
            dataList.add("隐藏");
        }

        int[] location = new int[]{0, 0};
        anchorView.setSelected(true);
        anchorView.getLocationInWindow(location);
        // Same centring as showCommentOptions: the x value moves to the middle of the long-pressed
        // view.
        location[0] = location[0] + anchorView.getWidth() / 2;
        ActionMenu.getInstance().show(this, anchorView, 0, location[0], location[1], dataList, new CommentActionListener(this,
                struct), new ActionMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Show the reply input for a reply.
     *
     * @param commentReplyItemModel 被回复的评论回复.
     * @param nickname              The nickname of the user being replied.
     * @param memberId              The member id of the user being replied.
     * @param replyCommentId        The replied commentid.
     */
    @Override
    public void onReplyAction(CommentReplyItemModel commentReplyItemModel, String nickname, String
            memberId, String replyCommentId) {
        // Needs a logged-in user and a reply model. An empty nickname becomes a single space, so
        // setReplyInputVisible, which skips empty hints, still sets the "@" hint.
        if (!StringUtils.checkLogin(CommentItemActivity.this)) {
            return;
        }
        if (commentReplyItemModel == null) {
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            nickname = " ";
        }

        // A member id equal to userIdKey is the current user, and replying to oneself is refused
        // with a warning.
        if (!TextUtils.isEmpty(memberId) && memberId.equals(userIdKey)) {
            ToastUtils.showToast(getApplicationContext(), "不能对自己评论",
                    ToastUtils.ToastType.WARNING);
            return;
        }

        // The target becomes this reply's member, nickname and comment id; refCommentId is left
        // unchanged.
        this.refMemberId = memberId;
        refNickname = nickname;

        repliedCommentId = replyCommentId;
        // 重要：用于显示底部评论框
        aciViewRl.setVisibility(View.VISIBLE);
        setReplyInputVisible(true, nickname);
    }

    @OnClick({R.id.aci_view_rl, R.id.aci_text_comment})
    public void onClick(View view) {

        switch (view.getId()) {
            // aci_view_rl is made visible whenever the input opens, and tapping it closes the
            // input.
            case R.id.aci_view_rl:     // 点击View隐藏评论
                hideReplyInput();
                break;
            case R.id.aci_text_comment:// 显示回复栏
                showReplyInput();
                break;
        }
    }

    /**
     * 关闭底部评论
     */
    public void hideReplyInput() {

        aciViewRl.setVisibility(View.GONE);
        ScreenUtils.hideKeyboard(CommentItemActivity.this, aciTextComment);
        setReplyInputVisible(false, "");
    }

    /**
     * 显示底部评论
     */
    private void showReplyInput() {
        // 判断是否登录
        boolean isLogin = !TextUtils.isEmpty(DeviceUtils.getToken(this));
        // 没有登录，进入登录界面
        if (!isLogin) {
            // Same token-based login test as onCommentSend. The empty hint passed below leaves the
            // edit field's existing hint, such as the last "@" target, in place.
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            openActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment),
                    ToastUtils.ToastType.WARNING);
        } else {
            // 已经登录，设置评论框可见
            setReplyInputVisible(true, "");
            aciViewRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request report.
     *
     * @param contentId
     * @param type      Report type argument.
     */
    private void reportNews(String contentId, String type) {

        // Posted as task 49 with the token only when present; handleDislikeResponse shows any tips
        // returned.
        String token = DeviceUtils.getToken(this);
        RequestParams requestParams = RequestParams.create()
                .put("reason", type)
                .put("content_id", contentId)
                .put("from", 2);
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }
        HttpClient.post(this, 49, requestParams.build(), this);
    }

    protected void setReplyInputVisible(boolean visible, String hint) {

        // The edit row and the bottom bar swap, so only one of them is visible at a time.
        mAciLinEdt.setVisibility(visible ? View.VISIBLE : View.GONE);
        aciLinBottom.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);

        if (visible) {
            // 评论输入框
            ScreenUtils.showKeyboard(mAciEdtComment.getContext());// 键盘弹出
            mAciEdtComment.requestFocus();

            if (!TextUtils.isEmpty(hint)) {
                mAciEdtComment.setHint("@" + hint);
            }
        } else {
            // 底栏评论按钮
            if (!TextUtils.isEmpty(StringUtils.getText(mAciEdtComment))) {
                // On close, an unsent draft is mirrored into the bottom bar text, otherwise the
                // tips text returns; the draft stays in the edit field.
                aciTextComment.setText(StringUtils.getText(mAciEdtComment));
            } else {
                aciTextComment.setText(commentTips);
            }
            // 隐藏键盘
            ScreenUtils.hideKeyboard(CommentItemActivity.this, mAciEdtComment);
        }
    }

    @Override
    public void onShareSelected(ShareToolFragment.ShareType shareType) {

        // Only the Report share type has an action; other types are ignored.
        switch (shareType) {
            case Report:
                reportNewsFromShare();
                break;
        }
    }

    @Override
    public void onShareCancelled() {

    }

    /**
     * 评论列表页面分享时的举报动作
     */
    protected void reportNewsFromShare() {
        if (!StringUtils.checkLogin(CommentItemActivity.this)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report),
                    ToastUtils.ToastType.WARNING);
        } else {
            // The video parameter is "1" when newsItem's content type is 3, and "0" otherwise,
            // including when newsItem is null.
            String isVideo = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
            String url = UrlBuilder.appendParams(this, UrlBuilder.getUrl(this,
                    UrlBuilder.TemplateKey.REPORT, false), new String[]{
                            "content_id",
                            "video",
                    }, new String[]{contentId, isVideo});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", url);
            openActivity(WebActivity.class, bundle);
        }
    }

    private void requestFavorite() {

        // Favorite and unfavorite post the content id and pvId as tasks 19 and 20. Their handlers
        // toast and update newsItem's favorite flag on result code 0, and both requests need
        // newsItem to be non-null.
        HttpClient.post(this, 19, RequestParams.create().put("token",
                DeviceUtils.getToken(this)).put("pv_id", pvId).put(
                "content_id", newsItem.getId()).build(), this);
    }

    private void requestUnfavorite() {
        HttpClient.post(this, 20, RequestParams.create().put("token",
                DeviceUtils.getToken(this)).put("pv_id", pvId).put(
                "content_id", newsItem.getId()).build(), this);
    }

}
