/*
 * Invitation-code screen: the user types a code for the presenter to submit, and the presenter
 * answers through the InvitationView callbacks. initData reads the extras bundle that initIntent
 * filled, so initIntent has to run before it. That bundle travels with the user to MainActivity.
 * An opened red-envelope gift can add entries to it, and the gift key is removed once handled. The
 * close, later and back buttons, the presenter's onClose and dismissal of the red-envelope dialog
 * all leave through finishToMain.
 */
package com.norvarel.qukan.view.activity;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.helper.ImageLoader;
import com.norvarel.qukan.presenter.InvitationPresenter;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.json.InviteConfigModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.view.dialog.RedEnvelopeDialog;

/** 邀请码
 */
public class InvitationActivity extends BaseActivity implements InvitationPresenter.InvitationView {


    /**
     * Created in initData. Calls made before that point would find it null.
     */
    private InvitationPresenter presenter;
    /**
     * Bundle forwarded to MainActivity on exit. It starts as the launch extras, gains entries
     * merged from the red-envelope dialog and loses the gift key.
     */
    private Bundle extras;
    @BindView(R.id.avnd_text_close)
    TextView mAvndTextClose;
    /**
     * Handle for the top-image load started in loadConfig, kept so onDestroy can cancel it.
     */
    private io.reactivex.disposables.Disposable requestDisposable;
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public int getPageId() {
        return 4015;
    }

    @Override
    public void initIntent() {
        // When the starting intent has no extras, this field holds an empty bundle.
        if (getIntent() != null && getIntent().getExtras() != null){
            extras = getIntent().getExtras();
        } else {
            extras = new Bundle();
        }
    }

    @Override
    public void initData() {
        presenter = InvitationPresenter.create(this);
        // The gift request runs only for a non-empty value other than "0". For example, null, ""
        // or "0" skip the call, while "12" calls openGift("12").
        String openGift = extras.getString("field_open_gift");
        if (!TextUtils.isEmpty(openGift) && !"0".equals(openGift)) {
            presenter.openGift(openGift);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a still-running image load so it cannot write into the ImageView after the
        // activity is destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()){
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadConfig() {
        // An empty string is the default when no config has been stored. If parsing yields null,
        // the views keep their layout texts and no image is loaded.
        String config = (String) SpUtils.getParam(this, "key_invite_config", "");

        InviteConfigModel inviteConfigModel = JsonUtils.fromJson(config, InviteConfigModel.class);

        if (inviteConfigModel != null) {
            mEtInvitation.setHint(inviteConfigModel.getInputPlaceholder());
            mTvInvitationExplanation.setText(inviteConfigModel.getMiddleWord());
            mBtnInvitationConfirm.setText(inviteConfigModel.getButtonWord());
            mTvInvitationLater.setText(inviteConfigModel.getBottomWord());
            // The disposable is kept so the load can be cancelled in onDestroy.
            requestDisposable = ImageLoader.loadImage(this, mIvInvitationImg, "invite_top_image", inviteConfigModel.getTopImg());
        }

    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg, ToastUtils.ToastType.ERROR);
    }

    @Override
    public void showRedEnvelope(RedEnvelopeModel redEnvelopeModel) {
        showRedEnvelopeDialog(redEnvelopeModel);
        // Removing the key after the dialog is shown stops MainActivity from receiving the same
        // gift request again through the forwarded extras.
        extras.remove("field_open_gift");
    }

    private void showRedEnvelopeDialog(RedEnvelopeModel redEnvelopeModel) {
        RedEnvelopeDialog dialog = new RedEnvelopeDialog(getContext(), true);

        // Only the id and description are passed, and the other two values are null.
        dialog.setData(redEnvelopeModel.getId(), redEnvelopeModel.getDesc(), null, null);

        // When the envelope is opened, the dialog's bundle is merged into extras with putAll. Keys
        // already present are overwritten by the dialog's values.
        dialog.setOpenListener(this::mergeExtras);

        // Any dismissal, whether or not the envelope was opened, ends this screen and goes on to
        // MainActivity.
        dialog.setOnDismissListener(this::onRedEnvelopeDismissed);

        DialogUtils.showDialog(this, dialog);
    }

    private void mergeExtras(Bundle extras) {
        this.extras.putAll(extras);
    }

    private void onRedEnvelopeDismissed(DialogInterface dialog) {
        finishToMain();
    }

    @Override
    public void clearOpenGift() {
        extras.remove("field_open_gift");
    }

    @Override
    public void onClose() {
        finishToMain();
    }

    @OnClick({R.id.avnd_text_close, R.id.btn_invitation_confirm, R.id.tv_invitation_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invitation_confirm:
                // Only emptiness is checked and the text is not trimmed, so a code made only of
                // spaces is still submitted.
                String invitation = mEtInvitation.getText().toString();
                if (TextUtils.isEmpty(invitation)) {
                    ToastUtils.showToast(this, "请输入邀请码");
                    return;
                }
                // Hides the keyboard before the request is sent, so it does not cover the result
                // toast or dialog.
                ScreenUtils.hideSoftInput(this, mEtInvitation);
                presenter.submitInviteCode(invitation);
                break;
            case R.id.tv_invitation_later:
                finishToMain();
                break;
            case R.id.avnd_text_close:
                finishToMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack(View v) {
        finishToMain();
    }

    /**
     * Closes this screen and opens MainActivity with the current extras, including anything merged
     * from the red-envelope dialog.
     */
    private void finishToMain() {
        finish();
        openActivity(MainActivity.class, extras);
    }

    /**
     * Returns an intent without extras either way. With start true it also launches the screen
     * right away from the given context.
     */
    public static Intent createIntent(Context context, boolean start) {
        Intent intent = new Intent(context, InvitationActivity.class);

        if (start)
            context.startActivity(intent);

        return intent;
    }

}
