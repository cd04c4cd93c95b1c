/*
 * Shows a recall card built from a CardModel, with avatar, nickname, title, description and a
 * button, and only for the roles named in the card's card_position. Each real display is counted
 * on the card, stamped with server time and saved locally. Confirm sets the count to
 * Integer.MAX_VALUE, saves the card and opens its URL. Close and confirm both report stat events
 * carrying the card's pic and url as JSON, and both cancel. Equality and hash use only card.id,
 * and buildDialog makes a fresh dialog for the same card in another context.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.card.CardImageLoader;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CircleImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * 召回弹窗
 */
public class RecallCardDialog extends RoleGatedDialog {

    @BindView(R.id.iv_recall_avatar) CircleImageView mIvRecallAvatar;
    @BindView(R.id.tv_recall_title) TextView mTvRecallTitle;
    @BindView(R.id.tv_recall_description) TextView mTvRecallDescription;
    @BindView(R.id.btn_recall_confirm) Button mBtnRecallConfirm;
    @BindView(R.id.iv_recall_close) ImageView mIvRecallClose;
    @BindView(R.id.nickname)
    TextView mNickname;
    private CardModel card; //弹窗内容
    /**
     * JSON of the card's pic and url; it stays null if the card is null, and the stat calls then
     * pass null.
     */
    private JSONObject extraParams; //日志用

    private SoftReference<Context> contextRef;
    /**
     * Handle of the avatar load, disposed in cancel so an unfinished load is stopped.
     */
    private Disposable disposable;

    public RecallCardDialog(Context context, CardModel card) {
        super(context, R.style.AlphaDialog);

        setContentView(R.layout.dialog_recall_card);
        ButterKnife.bind(this);
        // The back key does not dismiss the dialog; only the close icon and the confirm button do.
        setCancelable(false);

        this.contextRef = new SoftReference<>(context);
        this.card = card;
        populateViews();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RecallCardDialog that = (RecallCardDialog) obj;
        // Two dialogs are equal when their cards have the same id, and two null ids count as
        // equal.
        return card.id != null ? card.id.equals(that.card.id) : that.card.id == null;
    }

    @Override
    public int hashCode() {
        return card.id != null ? card.id.hashCode() : 0;
    }

    /**
     * A null card leaves the layout's defaults in place and extraParams null.
     */
    private void populateViews() {
        if (card == null) {
            return;
        }

        if (card.member != null) {
            //加载头像
            disposable = CardImageLoader.loadImage(mIvRecallAvatar, card.member.avatar);
            mNickname.setText(card.member.nickname);
        }

        if (card.description != null) {
            mTvRecallTitle.setText(card.description.act_big);
            mTvRecallDescription.setText(card.description.act_small);
            mBtnRecallConfirm.setText(card.description.button);
        }

        try {
            extraParams = new JSONObject();
            // putOpt skips null values, so a missing pic or url is simply absent from the JSON.
            extraParams.putOpt("pic", card.pic);
            extraParams.putOpt("url", card.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_recall_close, R.id.btn_recall_confirm})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_recall_close) {
            // 点击关闭
            StatReporter.reportEvent(8013, 211, "recall",
                    card.id, extraParams != null ? extraParams.toString() : null);
        } else if (viewId == R.id.btn_recall_confirm) {
            // 点击确认
            markConfirmed();
            StatReporter.reportEvent5(8013, 5999, "recall",
                    card.id, extraParams != null ? extraParams.toString() : null);
            if (!TextUtils.isEmpty(card.url)) {
                WebActivity.start(getContext(), UrlConfig.appendCommonParams(getContext(), card.url));
            }
        }
        // Both buttons close the dialog after their own handling.
        cancel();
    }

    private void markConfirmed() {
        // Puts the local count at the largest int and saves the card at once, so the confirmed
        // state is stored before the page opens.
        card.localCount = Integer.MAX_VALUE;
        LocalDataHelper.saveCard(card);
    }

    @Override
    public void showIn(Context context) {
        super.showIn(context);
        // For another context a new dialog is built, and it reports its own showing.
        if (!isShowing()) {
            // If the base class showed a different dialog or nothing at all, this one reports
            // nothing and is not counted.
            return;
        }
        DebugUtils.Logger.d("TAG", "---------------------召回showReal---------------------");
        StatReporter.reportEvent5(8013, 604, "recall", card.id,
                extraParams != null ? extraParams.toString() : null);
        recordShow();
    }

    private void recordShow() {
        card.isRead = true;
        card.localCount++;
        // The show time comes from server time, not the device clock, and is also saved as
        // formatted text in showTime.
        card.lastShowTime = new Date(ServerTimeManager.getInstance().currentTimeMillis());
        card.showTime = TimeUtils.formatDateTime(card.lastShowTime);
        DebugUtils.Logger.d("TAG", "召回卡片标题：" + card.title + ",显示位置：" + card.card_position
                + ",本次增至次数：" + card.localCount + "，总展示次数：" + card.show_num);
        LocalDataHelper.saveCard(card);
    }

    @Override public int getDialogType() {
        return 258;
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        // Each build makes a new dialog for the same card and shares this dialog's dismiss
        // listeners with it through copyStateTo.
        RecallCardDialog recallCardDialog = new RecallCardDialog(context, card);
        copyStateTo(recallCardDialog);
        return recallCardDialog;
    }

    @Override protected List<String> getAllowedRoles() {
        final ArrayList<String> allowedRoles = new ArrayList<>();
        // Each role is a substring test, so a position "content,my" allows content and my; a
        // position matching none gives an empty list.
        if (card.card_position.contains("content")) {
            allowedRoles.add("content");
        }
        if (card.card_position.contains("video")) {
            allowedRoles.add("video");
        }
        if (card.card_position.contains("my")) {
            allowedRoles.add("my");
        }
        return allowedRoles;
    }

    @Override
    public void cancel() {
        // The avatar load is disposed after the base cancel, and only if it is still running.
        super.cancel();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
