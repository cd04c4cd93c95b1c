/*
 * Shows a recall card as a dialog that back press cannot close. The constructor binds the views
 * and fills them from the CardModel. onShow reports the show and saves an updated show count and
 * time. A click on close or confirm reports the choice and then cancels. Confirm also saves the
 * card with localCount set to Integer.MAX_VALUE, and opens the card URL in WebActivity when one is
 * set. Equality and hashing follow card.id. cancel disposes the avatar load if it is still
 * running.
 */
package com.norvarel.qukan.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.helper.ImageLoader;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.utils.CardStore;
import com.norvarel.qukan.utils.DateUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.view.activity.WebActivity;
import com.norvarel.qukan.widgets.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallCardDialog extends PushableDialog {
    @BindView(R.id.iv_recall_avatar)
    CircleImageView mIvRecallAvatar;
    @BindView(R.id.iv_recall_close)
    ImageView mIvRecallClose;
    @BindView(R.id.tv_recall_nickname)
    TextView mNickname;
    @BindView(R.id.tv_recall_title)
    TextView mTvRecallTitle;
    @BindView(R.id.tv_recall_description)
    TextView mTvRecallDescription;
    @BindView(R.id.btn_recall_confirm)
    Button mBtnRecallConfirm;

    /**
     * Handle for the avatar load started in bindData. cancel disposes it if it is still live.
     */
    private Disposable disposable;
    private SoftReference<Context> contextRef;

    private JSONObject extra;
    private CardModel card;

    /**
     * Builds tags by substring match on card_position, always in the order content, video, my. For
     * example, "my,content" gives [content, my]. A position that contains none of the three gives
     * an empty list.
     */
    @Override
    List<String> getTags() {
        List<String> tags = new ArrayList<>();
        if (card.card_position.contains("content")) {
            tags.add("content");
        }
        if (card.card_position.contains("video")) {
            tags.add("video");
        }
        if (card.card_position.contains("my")) {
            tags.add("my");
        }
        return tags;
    }

    /**
     * Builds a fresh dialog for the given context around the same card, then hands it to
     * copyStateTo so the base-class state carries over.
     */
    @Override
    public DialogHolder createDialog(Context context) {
        RecallCardDialog dialog = new RecallCardDialog(context, card);
        copyStateTo(dialog);
        return dialog;
    }

    @Override
    public int getDialogType() {
        return 258;
    }

    public RecallCardDialog(Context context, CardModel card) {
        super(context, R.style.AlphaDialog);
        setContentView(R.layout.dialog_recall_card);

        // Binding must come before bindData, because bindData writes into the bound views.
        ButterKnife.bind(this);
        // Back press cannot close the dialog, so only the close and confirm views end it, through
        // onViewClicked.
        setCancelable(false);

        // 绑定静态页面元素
        contextRef = new SoftReference<>(context);
        this.card = card;
        bindData();
    }

    /**
     * Two dialogs are equal when they are the same class and their cards share an id; two null ids
     * also count as equal. hashCode matches this by returning 0 for a null id.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        RecallCardDialog recallCardDialog = (RecallCardDialog) object;
        if (card.id != null) {
            return card.id.equals(recallCardDialog.card.id);
        } else {
            return recallCardDialog.card.id == null;
        }
    }

    @Override
    public int hashCode() {
        return card.id != null ? card.id.hashCode() : 0;
    }

    /**
     * Fills only the sections whose source objects exist, so a missing member or description
     * leaves those views as laid out. putOpt skips null values, so a card with no pic gives an
     * extra with no pic key.
     */
    private void bindData() {
        if (card != null) {
            if (card.member != null) {
                disposable = ImageLoader.load(mIvRecallAvatar, card.member.avatar);
                mNickname.setText(card.member.nickname);
            }
            if (card.description != null) {
                mTvRecallTitle.setText(card.description.act_big);
                mTvRecallDescription.setText(card.description.act_small);
                mBtnRecallConfirm.setText(card.description.button);
            }
            try {
                extra = new JSONObject();
                extra.putOpt("pic", card.pic);
                extra.putOpt("url", card.url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.iv_recall_close, R.id.btn_recall_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_recall_close:
                StatsReporter.reportClick(8013, 211, "recall", card.id, extra == null
                        ? null :
                        extra.toString());
                break;
            case R.id.btn_recall_confirm:
                // The card is saved before any page opens, so the stored count changes even when
                // the URL is empty and nothing is launched.
                suppressCard();
                StatsReporter.reportConfirm(8013, 5999, "recall", card.id, extra == null
                        ? null :
                        extra.toString());

                // 跳转H5页面
                if (!TextUtils.isEmpty(card.url)) {
                    WebActivity.start(getContext(), UrlBuilder.build(getContext(), card.url));
                }
                break;
        }
        cancel();
    }

    private void suppressCard() {
        card.localCount = Integer.MAX_VALUE;
        CardStore.save(card);
    }

    @Override
    public void onShow(Context context) {
        super.onShow(context);
        Logger.d("TAG","---------------------召回showReal---------------------");
        StatsReporter.reportShow(8013,604,"recall",card.id,extra == null ? null : extra.toString());
        recordShow();
    }
    // 召回次数加一
    private void recordShow() {
        card.isRead = true;
        card.localCount += 1;
        // The time comes from ServerClock, not the device clock. showTime is formatted from the
        // same Date, so the two fields agree.
        card.lastShowTime = new Date(ServerClock.getInstance().currentTimeMillis());
        card.showTime = DateUtils.format(card.lastShowTime);
        Logger.d("TAG", "召回卡片标题："+card.title+",显示位置："+card.card_position+",本次增至次数："+card.localCount+"，总展示次数："+card.show_num);
        CardStore.save(card);
    }


    /**
     * Only a live handle is disposed, so repeated cancels are harmless. disposable stays null when
     * the card has no member.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
