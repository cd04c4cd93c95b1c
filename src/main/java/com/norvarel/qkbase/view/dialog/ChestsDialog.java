/*
 * Shows a reward popup with a spinning radiate image. As soon as the popup is built, it requests
 * the reward for giftId and later fills in the coin amount and description from the response.
 * Construction inflates, binds, starts the rotation and posts the request, so the response may
 * arrive before or after show(). A failed response, or one whose type is not 0, cancels the dialog
 * if it is showing. On an Android Dialog, cancel() ends in dismiss(). The overridden dismiss
 * unbinds the views, posts a RedEnvelopeEvent for giftId, and updates the app's red-or-coin
 * entries.
 */
package com.norvarel.qkbase.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.RedEnvelopeEvent;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * ================title===============
 * <p>
 * Function 红包dialog
 * <p>
 * ====================================
 */

public class ChestsDialog extends BaseDialog implements RequestManager.ResponseListener {

    //礼物的ID
    private int giftId;

    //请求的响应的结果
    private ChestsModel chestsModel;
    private Context context;
    private Unbinder unbinder;
    @BindView(R.id.dch_rl_radiate)
    RelativeLayout dchRlRadiate;
    @BindView(R.id.dch_img_radiate)
    ImageView dchImgRadiate;
    @BindView(R.id.dch_text_coin)
    TextView dchTextCoin;
    @BindView(R.id.dch_text_desc)
    TextView dchTextDesc;
    @BindView(R.id.dch_btn_confirm)
    Button dchBtnConfirm;

    //初始化
    public ChestsDialog(Context context, int giftId) {
        this(context, R.style.AlphaDialog, giftId);
    }

    /**
     * The dialog is made cancelable by back and by outside taps, so it can be closed while the
     * request started in initView is still pending.
     */
    public ChestsDialog(Context context, int theme, int giftId) {
        super(context, theme);
        this.context = context;
        this.giftId = giftId;
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.MyTestDialogStyle);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setContentView(R.layout.dialog_chests);
        unbinder = ButterKnife.bind(this);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at an even speed instead of easing in and out.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            dchImgRadiate.startAnimation(operatingAnim);
        }
        requestChests();
    }

    /**
     * 请求红包
     */
    private void requestChests() {
        // The request sends gift_id and the device token. RequestManager gets 62 unchanged, and
        // the result comes back to this dialog's onResponse.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .add("gift_id", giftId)
                .add("token", DeviceUtils.getToken(context));
        RequestManager.postDataSimple(context, 62, paramsBuilder.getPairs(), this);
    }


    @Override
    public void cancel() {
        super.cancel();
        // If super.cancel() reaches the overridden dismiss, unbinding has already set
        // dchImgRadiate to null, so this check guards clearAnimation.
        if (dchImgRadiate != null) {
            dchImgRadiate.clearAnimation();
        }
    }

    @OnClick(R.id.dch_btn_confirm)
    public void onClick() {
        cancel();
    }

    @Override
    public void onResponse(boolean isSuccess, int requestType, int id, String url, Object object) {
        // Only a successful response with requestType 0 counts as a reward. The model is stored
        // before the view check, so dismiss can still use nextId even when the views are already
        // unbound. For example, an amount of 50 shows 50金币, and an empty desc falls back to 恭喜获得.
        if (isSuccess && requestType == 0) {
            chestsModel = (ChestsModel) object;
            if (dchTextCoin == null || dchTextDesc == null) {
                return;
            }
            dchTextCoin.setText(chestsModel.getAmount() + "金币");
            if (TextUtils.isEmpty(chestsModel.getDesc())) {
                dchTextDesc.setText("恭喜获得");
            } else {
                dchTextDesc.setText(chestsModel.getDesc());
            }
        } else {
            dismissIfShowing();
        }

    }

    /**
     * 请求失败时，如果正在显示则关闭
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }


    /**
     * 发送红包事件
     */
    private void postRedEnvelopeEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedEnvelopeEvent(String.valueOf(giftId)));
    }

    /**
     * 重写了dismiss
     */
    @Override
    public void dismiss() {
        // unbind runs after super.dismiss. The event for giftId is then posted on the default
        // EventBus on every dismissal, whether or not the request succeeded.
        super.dismiss();
        unbinder.unbind();
        postRedEnvelopeEvent();
        Activity activity = QKApp.getInstance().getCurrentActivity();
        // This bookkeeping runs only when a current activity exists and is not finishing. A nextId
        // above 0, for example 12, adds RedOrCoinModel("12", "", 201). MainActivity is asked to
        // refresh, and the entry for giftId is removed.
        if (null != activity && !activity.isFinishing()) {
            if (null != chestsModel && chestsModel.getNextId() > 0) {
                QKApp.getInstance().addRedOrCoin(new RedOrCoinModel(String.valueOf(chestsModel.getNextId()), "", 201));
            }
            if (activity.getClass().equals(MainActivity.class)) {
                ((MainActivity) activity).refreshRedOrCoin();
            }
            QKApp.getInstance().removeRedOrCoin(new RedOrCoinModel(String.valueOf(giftId)));
        }
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey page) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 257;
    }
}
