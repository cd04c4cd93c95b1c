/*
 * Invitation-code screen with an optional gift ("red envelope") step. Texts and the top image come
 * from an invite config stored as JSON in preferences. Entering a code goes to the presenter,
 * which reports back through the view callbacks. The launch extras, plus any bundle the gift
 * dialog returns, are kept in invitationExtras and forwarded to "/main" whenever the screen leaves
 * through navigateToMain. Every finish also posts an event on the default EventBus.
 */
package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.redenvelope.RedEnvelopeBuilder;
import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.CardImageLoader;
import com.norvarel.qukan.event.RedBagConfigEventMessage;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.json.InviteConfigModel;
import com.norvarel.qukan.presenter.RedEnvelopePresenter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;

/**
 * 邀请页面
 */
public class InvitationActivity extends BaseActivity implements RedEnvelopePresenter.RedEnvelopeView {
    private RedEnvelopePresenter presenter;
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Not null once doBeforeInit has run. It gathers the launch extras plus anything the gift
     * dialog hands back, and navigateToMain passes it on to "/main".
     */
    private Bundle invitationExtras;
    @BindView(R.id.iv_invitation_img)
    ImageView mIvInvitationImg;
    @BindView(R.id.et_invitation)
    EditText mEtInvitation;
    @BindView(R.id.tv_invitation_explanation)
    TextView mTvInvitationExplanation;
    @BindView(R.id.btn_invitation_confirm)
    Button mBtnInvitationConfirm;
    @BindView(R.id.tv_invitation_later)
    TextView mTvInvitationLater;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.avnd_text_close)
    TextView mAvndTextClose;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public int getPageId() {
        return 4015;
    }

    /**
     * Always returns the explicit intent. It also starts the screen right away only when
     * isStartActivity is true.
     */
    public static Intent createIntent(Context context, boolean isStartActivity) {
        Intent intent = new Intent(context,InvitationActivity.class);
        if (isStartActivity){
            context.startActivity(intent);
        }
        return intent;
    }

    @Override
    public void doBeforeInit() {
        if (getIntent()!=null&&getIntent().getExtras()!=null){
            invitationExtras = getIntent().getExtras();
        } else {
            invitationExtras = new Bundle();
        }
    }

    @Override
    public void doAfterInit() {
        presenter = RedEnvelopePresenter.create(this);
        //启动时检查是否有开红包
        String openGiftId = invitationExtras.getString("field_open_gift");
        // A gift is opened only for a non-empty id other than "0". Either of those values skips
        // the presenter call.
        if (!TextUtils.isEmpty(openGiftId) && !"0".equals(openGiftId)) {
            presenter.receiveGift(openGiftId);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the top-image load started in showLoading if it is still running.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // The default "" is used when no config is stored. If parsing yields null, the layout's
        // own texts and image stay in place.
        String value = (String) PrefsHelper.getValue(this, "key_invite_config", "");
        InviteConfigModel configModel = JsonUtils.fromJson(value, InviteConfigModel.class);
        if (configModel != null) {
            mEtInvitation.setHint(configModel.getInputPlaceholder());
            mTvInvitationExplanation.setText(configModel.getMiddleWord());
            mBtnInvitationConfirm.setText(configModel.getButtonWord());
            mTvInvitationLater.setText(configModel.getBottomWord());
            disposable = CardImageLoader.loadImage(this, mIvInvitationImg, "invite_top_image", configModel.getTopImg());
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message, ToastUtils.ToastType.ERROR);
    }

    @Override
    public void showRedEnvelope(RedEnvelopeModel model) {
        showRedEnvelopeDialog(model);
        // Removing the key stops navigateToMain from passing the gift id on to "/main".
        invitationExtras.remove("field_open_gift");
    }
    private void showRedEnvelopeDialog(RedEnvelopeModel model) {

        // Built on this activity. The two nulls leave the remaining dialog fields unset.
        RedEnvelopeParams params = RedEnvelopeBuilder.create((Activity) getContext(), true);
        params.setData(model.getId(), model.getDesc(), null, null);
        // Whatever bundle the dialog reports is merged into invitationExtras, so it reaches
        // "/main" too.
        params.setBundleListener(this::mergeExtras);
        // Only a Dialog gets a dismiss hook; dismissing it leaves for the main screen.
        if (params instanceof Dialog) {
            ((Dialog)params).setOnDismissListener(this::onDialogDismiss);
        }
        DialogManager.addDialog(this, params);
    }
    void mergeExtras(Bundle data) {
        invitationExtras.putAll(data);
    }
    void onDialogDismiss(DialogInterface dialog) {
        navigateToMain();
    }

    @Override
    public void showGiftOpened() {
        // Same cleanup as after showing the gift dialog, so the opened gift id is not forwarded.
        invitationExtras.remove("field_open_gift");
    }

    @Override
    public void showGiftFailed() {
        // A failed gift does not keep the user here; the screen closes and goes to the main
        // screen.
        navigateToMain();
    }

    @Override
    public void onBack(View view) {
        navigateToMain();
    }

    @OnClick({R.id.btn_invitation_confirm, R.id.tv_invitation_later,R.id.avnd_text_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invitation_confirm:
                String code = mEtInvitation.getText().toString();
                // An empty code only shows a toast and stays; a non-empty code hides the keyboard
                // first and is then sent to the presenter.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入邀请码");
                } else {
                    AndroidUtils.hideKeyboard(this, mEtInvitation);
                    presenter.bindInviteCode(code);
                }
                break;
            case R.id.tv_invitation_later:
                navigateToMain();
                break;
            case R.id.avnd_text_close:
                navigateToMain();
                break;
        }
    }

    /**
     * finish runs first, which posts the event, and the router then starts "/main" with the
     * gathered extras.
     */
    private void navigateToMain() {
        finish();
        Router.build("/main")
                .with(invitationExtras)
                .go(this);
    }

    @Override
    public void finish() {
        // Posted on every finish, whichever path led there, before the activity is closed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedBagConfigEventMessage(1, 119));
        super.finish();
    }
}
