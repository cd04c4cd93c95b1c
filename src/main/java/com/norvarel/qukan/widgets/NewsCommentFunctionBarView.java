/*
 * Bottom action bar for a news item that combines a tap-to-comment label, an inline comment
 * editor, a share icon, a favorite star, a more icon and either a message icon (list mode) or a
 * back icon (detail mode). bindItemWithMode decides what is shown from the item's comment flag and
 * share type, installs every click listener and then creates a CommentPresenter. The presenter
 * reports back through the CommentView methods, which update the item model and the views. Host
 * screens react to taps and results through CommentBarCallback, and the clicks that use the
 * presenter depend on a bind having run first.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.presenter.CommentPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;

import java.util.Locale;

public class NewsCommentFunctionBarView extends LinearLayout implements CommentPresenter.CommentView {

    @BindView(R.id.ll_interact_function_container)
    LinearLayout ll_interact_function_container;
    @BindView(R.id.rl_comment_container)
    RelativeLayout rl_comment_container;
    @BindView(R.id.tv_add_comment)
    TextView tv_add_comment;
    @BindView(R.id.img_share)
    ImageView img_share;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.img_msg)
    ImageView img_msg;
    @BindView(R.id.tv_msg_count)
    TextView tv_msg_count;
    @BindView(R.id.img_star)
    ImageView img_star;
    @BindView(R.id.img_more)
    ImageView img_more;
    @BindView(R.id.ll_edit_comment_container)
    LinearLayout ll_edit_comment_container;
    @BindView(R.id.et_comment)
    EditText et_comment;
    @BindView(R.id.btn_send)
    Button btn_send;

    /**
     * Item from the last bind that got past the visibility check; it is updated in place when a
     * comment or a favorite change succeeds.
     */
    NewsItemModel newsItem;
    String defaultCommentTip;
    String sourceTag;
    /**
     * Created anew at the end of each full bind and null until then.
     */
    CommentPresenter commentPresenter;
    CommentBarCallback callback;

    /**
     * Modes for bindItemWithMode: list mode shows the message icon, and detail mode swaps it for a
     * back icon.
     */
    public final int TYPE_LIST = 0;
    public final int TYPE_DETAIL = 1;

    private Unbinder unbinder;

    public NewsCommentFunctionBarView(Context context) {
        this(context, null);
    }

    public NewsCommentFunctionBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCommentFunctionBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_news_comment_function_bar, this, true);
        // The unbinder is kept so that onViewRemoved can clear the bound fields once.
        unbinder = ButterKnife.bind(this);
    }

    public void bindItem(final NewsItemModel newsItem, final String sourceTag, final String itemId, final ViewGroup group) {
        bindItemWithMode(TYPE_LIST, newsItem, sourceTag, itemId, group);
    }

    int viewMode;

    public void bindItemWithMode(final int viewMode, final NewsItemModel newsItem, final String sourceTag, final String itemId, final ViewGroup group) {
        // Comments need the flag to equal exactly "1", and sharing needs shareType 3. With
        // neither, the bar is hidden and no field or listener is updated.
        boolean commentEnable = "1".equals(newsItem.getCanComment());
        boolean starEnbale = newsItem.shareType == 3;
        if (!commentEnable && !starEnbale) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Resets visibilities that an earlier bind of this view may have changed.
        tv_add_comment.setVisibility(VISIBLE);
        img_msg.setVisibility(VISIBLE);
        tv_msg_count.setVisibility(VISIBLE);
        img_share.setVisibility(VISIBLE);
        this.viewMode = viewMode;
        this.newsItem = newsItem;
        this.sourceTag = sourceTag;
        if (commentEnable) {
            // Uses the stored tip text, or the built-in default when none is saved.
            defaultCommentTip = (String) PrefsHelper.getValue(getContext(), "key_comment_tips", " 快发表你的观点吧~");
            rl_comment_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportEvent(1002, 203);
                    // A logged-in user gets the editor; otherwise onStart asks the host through
                    // onSendRequested.
                    if (commentPresenter.isLoggedIn()) {
                        showCommentEditor();
                    } else {
                        onStart();
                    }

                }
            });
            btn_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportEvent(1002, 202);
                    String content = AppUtils.getTextViewContent(et_comment);
                    // The bar switches back and the typed text becomes the label before sending;
                    // empty text only restores the bar with the default tip and sends nothing.
                    showInteractBar(content);
                    if (!TextUtils.isEmpty(content)) {
                        // Send stays disabled until onReportSuccess or onReportFailed enables it
                        // again, so a second tap cannot resubmit while a request is pending.
                        btn_send.setEnabled(false);
                        commentPresenter.  submitComment(content, itemId, sourceTag);
                    }
                }
            });
            // The mode only matters when comments are enabled. img_back is shown only in detail
            // mode and is otherwise left as the layout or an earlier bind set it.
            switch (viewMode) {
                case TYPE_DETAIL:
                    img_msg.setVisibility(GONE);
                    tv_msg_count.setVisibility(GONE);
                    img_back.setVisibility(VISIBLE);
                    img_back.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second value is 0 when the item's detail path is "/detail_news"
                            // and 1 otherwise.
                            StatReporter.reportEvent2(4014,210,
                                    "/detail_news".equals(AppUtils.getDetailPath(newsItem)) ? 0 :1);
                            if (callback != null) {
                                callback.onBackClicked();
                            }
                        }
                    });
                    break;
                case TYPE_LIST:
                    img_msg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatReporter.reportEvent3(1002,4014);
                            if (callback != null) {
                                callback.onMsgClicked();
                            }
                        }
                    });
                    break;
            }
        } else {
            // INVISIBLE, unlike GONE, keeps these views' space in the row.
            tv_add_comment.setVisibility(INVISIBLE);
            img_msg.setVisibility(INVISIBLE);
            tv_msg_count.setVisibility(INVISIBLE);
        }

        if (starEnbale) {
            img_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportEvent3(1002,8005);
                    commentPresenter.showShareDialog(NewsCommentFunctionBarView.this.newsItem, itemId, group, sourceTag);
                }
            });
        } else {
            img_share.setVisibility(GONE);
        }
        // The star state comes from the model, which onLikeSuccess and onUnlikeSuccess keep in
        // step.
        img_star.setSelected(newsItem.isFavorite());
        img_star.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the state the tap asks for. The model flag flips only when the presenter
                // calls back with success, so taps before then send the same request again.
                StatReporter.reportEvent(1002,201,!newsItem.isFavorite());
                if (newsItem.isFavorite()) {
                    commentPresenter.unlikeContent(sourceTag, itemId);
                } else {
                    commentPresenter.likeContent(sourceTag, itemId);
                }
            }
        });
        img_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportEvent3(1002,8006);
                if (callback != null) {
                    callback.onMoreClicked();
                }
            }
        });
        // Created after the listeners are installed; they read this field when clicked, so they
        // use this instance.
        commentPresenter = new CommentPresenter(this);
    }

    public void setCallback(CommentBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Leaves the editor and shows the action row again, labeled with the given text or the default
     * tip.
     */
    private void showInteractBar(String content) {
        ll_interact_function_container.setVisibility(VISIBLE);
        ll_edit_comment_container.setVisibility(GONE);
        if (TextUtils.isEmpty(content)) {
            tv_add_comment.setText(defaultCommentTip);
        } else {
            tv_add_comment.setText(content);
        }
        AndroidUtils.hideKeyboard(et_comment);
    }

    /**
     * Hides the action row without giving up its space, then shows the editor and focuses it with
     * the keyboard up.
     */
    private void showCommentEditor() {
        ll_interact_function_container.setVisibility(INVISIBLE);
        ll_edit_comment_container.setVisibility(VISIBLE);
        et_comment.requestFocus();
        AndroidUtils.showKeyboard(et_comment);
        if (callback != null) {
            callback.onEditorShown();
        }
    }

    /**
     * Also called by the comment entry when the user is not logged in.
     */
    @Override
    public void onStart() {
        if (callback != null) {
            callback.onSendRequested();
        }
    }

    @Override
    public void onReportSuccess(int result, String message) {
        if (callback != null) {
            callback.onCommentResult(true, result, message);
        }

        ToastUtils.showToast(getContext().getApplicationContext(), "发送成功");

        // Clears the editor and the label, then counts the new comment on the model before
        // refreshing the count view.
        btn_send.setEnabled(true);
        et_comment.setText("");
        et_comment.setHint("");
        tv_add_comment.setText(defaultCommentTip);
        newsItem.setCommentCount(newsItem.getCommentCount() + 1);

        // view update
        int commentCount = newsItem.getCommentCount();

        // isShown is false when the view or any ancestor is hidden. In detail mode, where the
        // count was set GONE, a successful comment therefore makes it visible.
        if (!tv_msg_count.isShown()) {
            tv_msg_count.setVisibility(VISIBLE);
        }
        // Above 9999 the count is shown in units of ten thousand with one decimal: 12345 gives
        // "1.2万" and 10000 gives "1.0万".
        if (commentCount > 9999) {
            tv_msg_count.setText(String.format(Locale.getDefault(), "%.1f万", commentCount * 1.0 / 10000));
        } else {
            tv_msg_count.setText(String.valueOf(commentCount));
        }
    }

    @Override
    public void onReportFailed(int result, String message) {
        if (callback != null) {
            callback.onCommentResult(false, result, message);
        }
        // The typed text is kept, so the user can send it again.
        btn_send.setEnabled(true);
    }

    @Override
    public void onLikeSuccess() {
        ToastUtils.showToast(getContext().getApplicationContext(), "已收藏");
        newsItem.setIsFavorite(true);
        img_star.setSelected(true);
    }

    @Override
    public void onUnlikeSuccess() {
        ToastUtils.showToast(getContext().getApplicationContext(), "已取消");
        newsItem.setIsFavorite(false);
        img_star.setSelected(false);
    }

    public interface CommentBarCallback {
        void onEditorShown();

        void onSendRequested();

        void onMsgClicked();

        void onMoreClicked();

        void onBackClicked();

        void onCommentResult(boolean successed, int reportId, String errMsg);
    }
}
