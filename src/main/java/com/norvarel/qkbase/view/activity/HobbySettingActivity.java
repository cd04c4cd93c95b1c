/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birth date with age and star
 * sign, gender, phone, WeChat and Alipay bindings, and a completion percentage. doBeforeInit loads
 * the cached user. doAfterInit then builds the birth calendar, fills the views and asks the server
 * for member info as request 25. Field edits go through AccountManager.updateField, whose result
 * is observed on the main thread. Other server calls go through RequestManager, and their replies
 * all arrive in onResponse, routed by request number. Phone and binding flows run in other
 * activities and return through onActivityResult by request code, while fields such as
 * currentUser, uploadType, phoneChangeStatus and wechatChangeTimes carry state between these
 * callbacks.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.contract.page.PageContract;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.BindPhoneDialog;
import com.norvarel.qkbase.view.dialog.ChangePhoneSuccessDialog;
import com.norvarel.qkbase.view.dialog.ConfirmBindWechatDialog;
import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;
import com.norvarel.qkbase.view.dialog.DatePickerWrapperDialog;
import com.norvarel.qkbase.view.dialog.PickerViewDialog;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.UploadImageModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneBindFlow;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.ErrorConsumer;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbySettingActivity extends ImagePickActivity implements View.OnClickListener, PageContract.PageView, RequestManager.ResponseListener {

    /**
     * Upper bound on nickname length, enforced by the text watcher in setListener and quoted in
     * its toast.
     */
    private static final int MAX_NICKNAME_LENGTH = 16;

    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult matches on it to
     * resume taking the photo.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 9999;

    public static final String TAG = HobbySettingActivity.class.getSimpleName();

    @BindView(R.id.ahobby_view_head)
    LinearLayout mAhobbyViewHead;
    @BindView(R.id.ahobby_text_name)
    TextView mAhobbyTextName;

    @BindView(R.id.ahobby_view_progress)
    LinearLayout mAhobbyViewProgress;
    @BindView(R.id.ahobby_progress)
    ProgressBar mAhobbyProgress;
    @BindView(R.id.ahobby_text_progress)
    TextView mAhobbyTextProgress;
    @BindView(R.id.tv_ahobby_tips)
    TextView mTvAhobbyTips;
    @BindView(R.id.ahobby_img_avatar)
    CircleImageView mAhobbyImgAvatar;

    @BindView(R.id.ahobby_view_name)
    LinearLayout mAhobbyViewName;
    @BindView(R.id.ahobby_text_age)
    TextView mAhobbyTextAge;
    @BindView(R.id.ahobby_view_gender)
    LinearLayout mAhobbyViewGender;
    @BindView(R.id.ahobby_view_weixin)
    LinearLayout mAhobbyViewWeixin;
    @BindView(R.id.ahobby_view_phone)
    LinearLayout mAhobbyViewPhone;
    @BindView(R.id.ahobby_text_weixin)
    TextView mAhobbyTextWeixin;
    @BindView(R.id.ahobby_view_age)
    LinearLayout mAhobbyViewAge;
    @BindView(R.id.ahobby_text_gender)
    TextView mAhobbyTextGender;
    @BindView(R.id.ahobby_text_phone)
    TextView mAhobbyTextPhone;
    @BindView(R.id.ahobby_view_alipay)
    LinearLayout mAhobbyViewAlipay;
    @BindView(R.id.ahobby_text_alipay)
    TextView mAhobbyTextAlipay;
    @BindView(R.id.ahobby_text_more)
    TextView mAhobbyTextMore;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.btn_hobby_send)
    Button mBtnSend;
    @BindView(R.id.edt_hobby_comment)
    EditText mEdtComment;
    @BindView(R.id.ll_name_edit)
    LinearLayout mLlNameEdit;

    /**
     * Cropped avatar image, set in onPhotoCropped and read by uploadAvatarFile.
     */
    private Uri imageUri;
    /**
     * Created on first use in showBirthPicker and reused on later opens.
     */
    private DatePickerWrapperDialog birthPickerDialog;
    /**
     * Holds the birth date shown on the page; refreshUserInfo reads it, so initBirthCalendar must
     * run first.
     */
    private Calendar birthCalendar;
    private DatePickerDialog.OnDateSetListener birthDateSetListener;
    private UserModel currentUser;
    private String uploadedAvatarUrl;
    /**
     * Selects the success toast in onUserInfoUpdateResponse: 1 avatar, 2 nickname, 3 birth, 4
     * gender. Only one value is kept, so the toast follows whichever updateUserField call ran
     * last; the initial 0 gives an empty toast text.
     */
    private int uploadType = 0;
    /**
     * Server flag from member info; 1 blocks changing the phone with a warning, 0 allows it, and
     * refreshPhoneBinding also sets it to 1 locally.
     */
    private int phoneChangeStatus;
    /**
     * Server count from member info; 1 stops another WeChat change with a toast, 0 offers the
     * confirm dialog, and a successful change sets it to 1.
     */
    private int wechatChangeTimes;
    /**
     * Set when the Alipay page reports success, so the next member-info reply shows a bind or
     * change toast and then clears it.
     */
    private boolean awaitingAlipayResult;
    /**
     * User model looked up when the WeChat page returns; its WeChat nickname fills the label once
     * the server confirms the bind.
     */
    private UserModel wechatUser;
    private String sexValue;
    /**
     * Server time of the last onResume; 0 means there is no open session to report.
     */
    private long pageStartTime;

    @Override
    public int getPageCmd() {
        // Page id 4009, the same number passed as the first argument of the stat events in
        // onClick.
        return 4009;
    }

    @Override
    public void doBeforeInit() {
        // Loaded before the views are filled so that initBirthCalendar can read the stored birth
        // date.
        currentUser = AccountManager.getInstance().getUser(this);
    }

    /**
     * Reports the visit from pageStartTime to the current server time, then zeroes the start so a
     * second pause without a resume does not report the same span again.
     */
    private void handleCameraResult() {
        if (pageStartTime > 0) {
            long pageEndTime = ServerTimeManager.getInstance().getServerTimeMillis();
            StatReporter.reportPageSession(this, pageStartTime, pageEndTime, "memberinfo_menu_setting_user_info", 0);
            pageStartTime = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_setting;
    }

    @Override
    public void setListener() {
        // Caps the nickname field at MAX_NICKNAME_LENGTH characters as the text changes.
        mEdtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so pasted text is handled
                // too. Example: pasting 20 characters keeps the first 16 and puts the cursor at
                // 16. The setText call fires this watcher again, but that pass sees exactly 16
                // characters and stops.
                String oldComment = mEdtComment.getText().toString();
                if (oldComment.length() > MAX_NICKNAME_LENGTH) {
                    String newStr = oldComment.substring(0, MAX_NICKNAME_LENGTH);
                    mEdtComment.setText(newStr);
                    mEdtComment.setSelection(MAX_NICKNAME_LENGTH);
                    ToastUtils.showToast(HobbySettingActivity.this,
                            String.format("昵称最多输入%d个字符", MAX_NICKNAME_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void doAfterInit() {
        // Order matters: refreshUserInfo reads birthCalendar, which initBirthCalendar builds, and
        // requestMemberInfo later replaces the cached user with server data and repaints.
        initBirthCalendar();
        refreshUserInfo();
        requestMemberInfo();
    }

    /**
     * Reloads the cached user and fills every label from it, ending with updateProgress; when no
     * user is cached nothing is changed.
     */
    private void refreshUserInfo() {
        currentUser = AccountManager.getInstance().getUser(this);
        if (currentUser != null) {
            mAhobbyTextName.setText(currentUser.getNickname());
            mAhobbyImgAvatar.setPlaceholder(R.mipmap.icon_avatar_default).setImage(currentUser.getAvatar());
            String tips = (String) PrefsHelper.getValue(this, "key_hobby_tips", getString(R.string.hobby_default_tips));
            mTvAhobbyTips.setText(tips);

            // Other sex values leave the gender label as it was, so an empty label then counts as
            // missing in updateProgress.
            if (currentUser.getSex() == 1 || currentUser.getSex() == 2) {
                mAhobbyTextGender.setText(currentUser.getSex() == 1 ? "男" : "女");
            }
            if (currentUser.getIsBindWX() == 1) {
                String wx = "已绑定";
                if (!TextUtils.isEmpty(currentUser.getWxNickname())) {
                    wx += "(" + currentUser.getWxNickname() + ")";
                }
                mAhobbyTextWeixin.setText(wx);
            }
            if (currentUser.getIsBindZfb() == 1) {
                String zfb = "已绑定";
                if (!TextUtils.isEmpty(currentUser.getZfbNickname())) {
                    zfb += "(" + currentUser.getZfbNickname() + ")";
                }
                mAhobbyTextAlipay.setText(zfb);
            }
            // Calendar.MONTH is 0-based and getConstellation takes 1-based months, hence month + 1.
            // For example, January gives 0 here and passes 1.
            int month = birthCalendar.get(Calendar.MONTH);
            int day = birthCalendar.get(Calendar.DAY_OF_MONTH);
            // The age label is set whenever a user exists, because birthCalendar falls back to 18
            // years back when no birth is stored; the age field therefore counts toward progress.
            int age = TimeUtils.yearsBetween(new Date(), birthCalendar.getTime());
            String con = TimeUtils.getConstellation(month + 1, day);
            mAhobbyTextAge.setText(String.format(Locale.getDefault(), "%s %d岁", con, age));

            String phone = currentUser.getTelephone();
            // Masks the middle of the number: "13812345678" shows as "138****5678". Numbers
            // shorter than 11 characters or starting with "9" leave the label unchanged and so
            // count as no phone for progress.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && !phone.startsWith("9")) {
                mAhobbyTextPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            }
            updateProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page session that handleCameraResult reports on pause.
        pageStartTime = ServerTimeManager.getInstance().getServerTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handleCameraResult();
    }

    /**
     * Ten checks worth 10 each, so the total runs from 0 to 100 in steps of 10 and is used
     * directly as the ProgressBar value. Some checks read labels rather than the model, so the
     * labels must be filled first. Example: avatar, name, age and gender set and nothing else
     * gives 40, shown as "40%".
     */
    private void updateProgress() {
        currentUser = AccountManager.getInstance().getUser(this);
        if (currentUser != null) {
            int total = 0;
            if (!TextUtils.isEmpty(currentUser.getAvatar())) {
                total += 10;
            }
            if (!TextUtils.isEmpty(mAhobbyTextName.getText())) {
                total += 10;
            }

            if (!TextUtils.isEmpty(mAhobbyTextAge.getText())) {
                total += 10;
            }

            if (!TextUtils.isEmpty(mAhobbyTextGender.getText())) {
                total += 10;
            }
            if (!TextUtils.isEmpty(currentUser.getCareer())) {
                total += 10;
            }

            if (!TextUtils.isEmpty(currentUser.getEducation())) {
                total += 10;
            }
            if (!TextUtils.isEmpty(mAhobbyTextPhone.getText())) {
                total += 10;
            }

            if (!TextUtils.isEmpty(currentUser.getProfile())) {
                total += 10;
            }

            if (currentUser.getIsBindWX() == 1) {
                total += 10;
            }

            if (currentUser.getIsBindZfb() == 1) {
                total += 10;
            }

            mAhobbyProgress.setProgress(total);
            mAhobbyTextProgress.setText(String.format("%s%%", total));
            // At 100 the progress row is hidden after 200 ms; below 100 its visibility is not
            // touched here.
            if (total == 100) {
                mAhobbyViewProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAhobbyTextProgress != null) {
                            mAhobbyViewProgress.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Repaints name, avatar, gender and Alipay labels from currentUser as it is already held,
     * without reloading it from AccountManager.
     */
    private void refreshBasicInfo() {
        mAhobbyTextName.setText(currentUser.getNickname());
        mAhobbyImgAvatar.setPlaceholder(R.mipmap.icon_avatar_default).setImage(currentUser.getAvatar());
        if (currentUser.getSex() == 1 || currentUser.getSex() == 2) {
            mAhobbyTextGender.setText(currentUser.getSex() == 1 ? "男" : "女");
        }
        if (currentUser.getIsBindZfb() == 1) {
            String zfb = "已绑定";
            if (!TextUtils.isEmpty(currentUser.getZfbNickname())) {
                zfb += "(" + currentUser.getZfbNickname() + ")";
            }
            mAhobbyTextAlipay.setText(zfb);
        }
    }

    /**
     * Resolves the cropped Uri to a file path and posts it with the token as request 29; the reply
     * reaches onUploadImageResponse. A null path shows a read-failure toast and sends nothing.
     */
    private void uploadAvatarFile() {
        String path = AndroidUtils.getPathFromUri(imageUri, this);
        if (path == null) {
            ToastUtils.showToast(getApplicationContext(), "图片读取失败", ToastUtils.ToastType.ERROR);
            return;
        }
        // 29: upload image request
        RequestManager.postDataWithDialog(this, 29, ParamsBuilder.create()
            .add("token", DeviceUtils.getToken(this))
            .add("files:file", path)
            .getPairs(), this, true);
    }

    @OnClick({R.id.ahobby_view_head, R.id.ahobby_view_name, R.id.ahobby_view_age, R.id.ahobby_view_weixin,
            R.id.ahobby_view_phone, R.id.ahobby_view_gender, R.id.btn_hobby_send, R.id.ahobby_text_more, R.id.ahobby_view_alipay, R.id.ahobby_view_nickname_edit_top})
    @Override
    public void onClick(View view) {
        // Fast repeat taps are dropped before anything else runs.
        if (FastClickGuard.isFastClick()) return;
        // Each tap that passes the guard closes the name editor first; only the name row reopens
        // it, through enterNameEdit.
        setNameEditVisible(false);
        int id = view.getId();
        if (id == R.id.ahobby_view_head) {
            StatReporter.reportEvent2(4009, 201, "avatar");
            showAvatarSourceDialog();
        } else if (id == R.id.ahobby_view_name) {
            StatReporter.reportEvent2(4009, 201, "nickname");
            enterNameEdit();
        } else if (id == R.id.ahobby_view_age) {
            StatReporter.reportEvent2(4009, 201, "age");
            showBirthPicker();
        } else if (id == R.id.ahobby_view_gender) {
            StatReporter.reportEvent3(4009, 8003, 1);
            showGenderPicker();
        } else if (id == R.id.ahobby_view_weixin) {
            StatReporter.reportEvent2(4009, 201, "wx");
            handleWechatBind();
        } else if (id == R.id.ahobby_view_phone) {
            StatReporter.reportEvent3(4009, 4058);
            // A number starting with "9" is treated the same as no number.
            String phone = currentUser.getTelephone();
            if (!TextUtils.isEmpty(phone) && !phone.startsWith("9")) {
                // Values of phoneChangeStatus other than 0 and 1 do nothing.
                if (phoneChangeStatus == 1) {
                    ToastUtils.showToastCenter(this, getResources().getString(R.string.max_phonenum_bind_warning));
                } else if (phoneChangeStatus == 0) {
                    Bundle bundle = new Bundle();
                    // The same value goes into the bundle and serves as the request code, so
                    // onActivityResult can tell this flow from the rebind and other phone flows.
                    int reqWay = ChangeBindPhonenumActivity.REQ_WAY_CHANGE_PHONE;
                    bundle.putInt("key_req_way", reqWay);
                    Router.build("/change_bind_phonenum").with(bundle).requestCode(reqWay).go(HobbySettingActivity.this);
                }
            } else {
                // Without a usable phone, accounts for which LoginChecker.isTkAccount is true go
                // through PhoneBindFlow; others open the forced phone-bind page, whose result
                // returns under ForceBindTelActivity.REQUEST_CODE_BIND.
                if (LoginChecker.isTkAccount(this)) {
                    new PhoneBindFlow("page.from.hobby.settings", null).openChangeBindPage(this);
                } else {
                    Router.build("/force_bind_tel")
                            .requestCode(ForceBindTelActivity.REQUEST_CODE_BIND)
                            .go(HobbySettingActivity.this);
                }
            }
        } else if (id == R.id.ahobby_text_more) {
            // Passes the current career, education and profile; saved values come back in
            // onActivityResult under HobbyMoreSetttingActivity.REQUEST_CODE.
            HobbyMoreSetttingActivity.start(this, currentUser.getCareer(), currentUser.getEducation(), currentUser.getProfile());
        } else if (id == R.id.btn_hobby_send) {
            StatReporter.reportEvent(4009, 202);
            saveNickname();
        } else if (id == R.id.ahobby_view_nickname_edit_top) {
            setNameEditVisible(false);

        } else if (id == R.id.ahobby_view_alipay) {
            handleAlipayBind();
        }
    }

    /**
     * Picks one of three paths: a first bind when isTkAccount is false and WeChat is unbound, the
     * change flow when a phone is bound, and otherwise a prompt to bind a phone first. Nothing
     * happens without a cached user.
     */
    private void handleWechatBind() {
        if (currentUser != null) {
            if (!LoginChecker.isTkAccount(this) && currentUser.getIsBindWX() != 1) {
                startWechatBind(BindWechatActivity.REQUEST_WECHAT_LOGIN);
            } else if (currentUser.getIsbindTel() == 1) {
                // A change is offered only while wechatChangeTimes is 0; values other than 0 and 1
                // do nothing.
                if (wechatChangeTimes == 1) {
                    ToastUtils.showToastCenter(this, getResources().getString(R.string.change_wechat));
                } else if (wechatChangeTimes == 0) {
                    ConfirmBindWechatDialog dialog = new ConfirmBindWechatDialog(HobbySettingActivity.this);
                    DialogManager.addDialog(this, dialog);
                    dialog.setButtonListener(new BaseDialog.ButtonActionListener() {

                        @Override
                        public void onPositive() {
                            startWechatBind(BindWechatActivity.REQUEST_WECHAT_EXTRA);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            } else {
                final BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(HobbySettingActivity.this);
                DialogManager.addDialog(this, bindPhoneDialog);
                // The confirm button is rewired only if the dialog is already showing after
                // addDialog; otherwise it keeps whatever handler the dialog gives it.
                if (bindPhoneDialog.isShowing()) {
                    Button btnConfirm = (Button) bindPhoneDialog.findViewById(R.id.btn_confirm);
                    if (btnConfirm != null) {
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes on every tap, while the route opens only when
                                // the button-keyed fast-click guard lets the tap through.
                                bindPhoneDialog.dismiss();
                                if (!FastClickGuard.isFastClick(R.id.btn_confirm)) {
                                    // The request code records which flow started the page:
                                    // REQ_WAY_OTHER when isTkAccount is true and REQ_WAY_REBIND
                                    // otherwise, and onActivityResult reacts differently to each.
                                    int reqWay = LoginChecker.isTkAccount(HobbySettingActivity.this)
                                            ? ChangeBindPhonenumActivity.REQ_WAY_OTHER
                                            : ChangeBindPhonenumActivity.REQ_WAY_REBIND;
                                    Bundle requestData = new Bundle();
                                    requestData.putInt("key_req_way", reqWay);
                                    requestData.putString("key_from_page", "page.from.hobby.settings");
                                    Router.build("/change_bind_phonenum").with(requestData).requestCode(reqWay).go(HobbySettingActivity.this);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * When isTkAccount is true and no phone is bound, the user is sent to bind a phone first.
     * Otherwise an unbound user starts a first Alipay bind (false) and a bound user confirms
     * before a change (true). The result returns under BindAlipayActivity.REQUEST_BIND_ALIPAY.
     */
    private void handleAlipayBind() {
        if (LoginChecker.isTkAccount(this) && currentUser.getIsbindTel() != 1) {
            new PhoneBindFlow("page.from.hobby.settings", null).openChangeBindPage(this);
        } else if (currentUser.getIsBindZfb() != 1) {
            BindAlipayActivity.launch(this, false);
        } else {
            ConfirmResultDialog dialog = new ConfirmResultDialog(HobbySettingActivity.this);
            dialog.setButtonTexts("取消", "立即更换").setTitleImage(R.mipmap.icon_login_error)
                    .setDesc("是否更换当前已绑定支付宝(" + currentUser.getZfbNickname() + ")")
                    .setButtonListener(new ConfirmResultDialog.OnResultClickListener() {
                        @Override
                        public void onResultClick(int id) {
                            // Only the confirm button starts the change; the other button just
                            // closes the dialog.
                            if (id == ConfirmResultDialog.RESULT_CONFIRM) {
                                BindAlipayActivity.launch(HobbySettingActivity.this, true);
                            }
                        }
                    });
            DialogManager.addDialog(HobbySettingActivity.this, dialog);
        }
    }

    /**
     * The request code tells onActivityResult whether this was a first bind or a change.
     */
    private void startWechatBind(int requestCode) {
        BindWechatActivity.launchForResult(HobbySettingActivity.this, requestCode);
    }

    /**
     * Makes the field focusable and focused before setNameEditVisible opens the keyboard.
     */
    private void enterNameEdit() {
        mLlNameEdit.setVisibility(View.VISIBLE);
        mEdtComment.setFocusable(true);
        mEdtComment.setFocusableInTouchMode(true);
        mEdtComment.requestFocus();
        setNameEditVisible(true);
    }

    private void saveNickname() {
        // The field is disabled while the value is checked and sent, and re-enabled on both paths.
        mEdtComment.setEnabled(false);
        if (TextUtils.isEmpty(mEdtComment.getText().toString().trim())) {
            ToastUtils.showToast(HobbySettingActivity.this, "昵称不能为空");
            mEdtComment.setEnabled(true);
        } else {
            // The label updates before the server answers, so progress reflects it at once; the
            // label keeps the untrimmed text while the trimmed text is sent as update type 2.
            mAhobbyTextName.setText(mEdtComment.getText());
            updateProgress();
            updateUserField("nickname", mEdtComment.getText().toString().trim(), 2);
            mEdtComment.setEnabled(true);
        }
    }

    /**
     * Opening shows the editor, toggles the soft keyboard, prefills an empty field with the shown
     * nickname and moves the cursor to the end. Closing refills the field, from its own content or
     * from the shown nickname when it is empty, and hides the keyboard.
     */
    protected void setNameEditVisible(boolean visible) {
        mLlNameEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            AndroidUtils.toggleSoftInput(mEdtComment.getContext());
            if (TextUtils.isEmpty(mEdtComment.getText().toString())) {
                mEdtComment.setText(mAhobbyTextName.getText().toString());
            }
            mEdtComment.setSelection(mEdtComment.getText().toString().length());
        } else {
            if (!TextUtils.isEmpty(AppUtils.getTextViewContent(mEdtComment))) {
                mEdtComment.setText(AppUtils.getTextViewContent(mEdtComment));
            } else {
                mEdtComment.setText(mAhobbyTextName.getText());
            }
            AndroidUtils.hideKeyboard(this, mEdtComment);
        }
    }

    /**
     * Opens a one-column sex picker; the chosen value and text come back to applyGender.
     */
    private void showGenderPicker() {
        PickerViewDialog dialog = new PickerViewDialog(this, 1);
        dialog.setColumns(new String[]{""});
        dialog.setupSexPicker();
        dialog.setButtonListener(this::applyGender);
        DialogManager.addDialog(this, dialog);
    }

    /**
     * An empty text falls back to the last gender stored in preferences, default "男", and sends
     * nothing to the server; otherwise the value is sent as update type 4. The shown text is
     * stored in preferences either way.
     */
    final void applyGender(String value, String text) {
        if (TextUtils.isEmpty(text)) {
            sexValue = (String) PrefsHelper.getValue(HobbySettingActivity.this, "key_sex_last_show_value", "男");
        } else {
            sexValue = text;
            updateUserField("sex", value, 4);
        }
        mAhobbyTextGender.setText(sexValue.trim());
        //存储性别
        PrefsHelper.putValue(HobbySettingActivity.this, "key_sex_last_show_value", sexValue);
        updateProgress();//性别更新进度
    }

    /**
     * The allowed range runs from 100 years back to today: the calendar moves back 100 years for
     * the minimum, then forward by the same amount for the maximum. Because the dialog is built
     * once, later opens keep the date last chosen in it.
     */
    private void showBirthPicker() {
        if (birthPickerDialog == null) {
            birthPickerDialog = new DatePickerWrapperDialog(this, 3,
                    birthDateSetListener, birthCalendar.get(Calendar.YEAR),
                    birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DAY_OF_MONTH));
            final DatePicker datePicker = birthPickerDialog.getDatePicker();
            Calendar start = Calendar.getInstance();
            start.setTime(new Date());
            start.add(Calendar.YEAR, -100);
            long min = start.getTimeInMillis();
            start.add(Calendar.YEAR, 100);
            long max = start.getTimeInMillis();
            datePicker.setMinDate(min);
            datePicker.setMaxDate(max);
        }
        DialogManager.addDialog(HobbySettingActivity.this, birthPickerDialog);
    }

    /**
     * 选择拍照或相册
     */
    private void showAvatarSourceDialog() {
        // Item 0 takes a photo and item 1 opens the gallery; the index reaches onClick as which.
        String[] sources = {"拍照", "从相册获取"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择方式").setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    StatReporter.reportEvent2(4009, 203, 0);
                    //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(HobbySettingActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // On Android M and later without camera permission, the photo is deferred:
                        // onRequestPermissionsResult takes it once access is granted.
                        ActivityCompat.requestPermissions(HobbySettingActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        // The returned value is kept in photoFile, and the capture result arrives
                        // under REQUEST_CAMERA.
                        photoFile = AndroidUtils.takePhoto(HobbySettingActivity.this, REQUEST_CAMERA);
                    }
                } else if (which == 1) {
                    StatReporter.reportEvent2(4009, 203, 1);
                    //打开相册
                    AndroidUtils.openImagePicker(HobbySettingActivity.this, REQUEST_GALLERY);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty grantResults, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    photoFile = AndroidUtils.takePhoto(HobbySettingActivity.this, REQUEST_CAMERA);
                } else {
                    ToastUtils.showToast(QKApp.getInstance(), "拍照权限被拒绝！", ToastUtils.ToastType.ERROR);
                }
                break;
            default:
                // Other request codes go to the parent implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true, which is why the
     * caller checks the length first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both WeChat request codes share this path when the bind page returns RESULT_OK.
        if (requestCode == BindWechatActivity.REQUEST_WECHAT_LOGIN && resultCode == RESULT_OK
                || requestCode == BindWechatActivity.REQUEST_WECHAT_EXTRA && resultCode == RESULT_OK) {
            boolean isRebind = requestCode == BindWechatActivity.REQUEST_WECHAT_EXTRA;
            // Reads the WeChat details stored in preferences: sex defaults to 1, and open id and
            // union id default to empty strings. Only the first element of the key pair, the app
            // id, is sent.
            int sex = (Integer) PrefsHelper.getValue(this, "key_wx_sex", 1);
            wechatUser = AppUtils.getUserModel(this, memberId);
            String wx_open_id = (String) PrefsHelper.getValue(this, "key_wx_openid", "");
            String wx_union_id = (String) PrefsHelper.getValue(this, "key_wx_unionid", "");
            String[] wechatKeys = AppUtils.getWxAppIdAndSecret(this);
            String appId = wechatKeys[0];
            ParamsBuilder builder = ParamsBuilder.create().add("app_id", appId)
                    .add("open_id", wx_open_id).add("union_id", wx_union_id).add("token", DeviceUtils.getToken(this));
            // Nickname, sex and avatar are sent only when a user model was found.
            if (wechatUser != null) {
                builder.add("nickname", wechatUser.getWxNickname()).add("sex", sex).add("avatar", wechatUser.getAvatar());
            }
            // A change posts request 85; a first bind posts request 42, and only if the user is
            // not already marked as bound.
            if (isRebind) {
                RequestManager.postDataWithDialog(this, 85, builder.getPairs(), this, true);
            } else {
                if (currentUser.getIsBindWX() != 1) {
                    RequestManager.postDataWithDialog(this, 42, builder.getPairs(), this, true);
                }
            }
        } else if (requestCode == HobbyMoreSetttingActivity.REQUEST_CODE
                && resultCode == HobbyMoreSetttingActivity.RESULT_CODE_SAVED) {
            // The three saved fields are copied into currentUser and persisted, then progress is
            // recomputed, since career, education and profile each count 10.
            if (data != null) {
                // update career, edu & profile
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String career = bundle.getString("career");
                    String edu = bundle.getString("edu");
                    String profile = bundle.getString("profile");
                    currentUser.setCareer(career);
                    currentUser.setEducation(edu);
                    currentUser.setProfile(profile);
                    AccountManager.getInstance().saveUser(this, currentUser);
                    updateProgress();
                }
            }
        } else if (requestCode == BindAlipayActivity.REQUEST_BIND_ALIPAY) {
            // Success only flags the pending result and reloads member info; the toast is shown in
            // onMemberInfoResponse. RESULT_BIND_FAILED is silent, and any other code shows a
            // change or bind failure toast depending on the current binding.
            if (resultCode == BindAlipayActivity.RESULT_BIND_SUCCESS) {
                awaitingAlipayResult = true;
                requestMemberInfo();
            } else if (resultCode != BindAlipayActivity.RESULT_BIND_FAILED) {
                if (currentUser.getIsBindZfb() == 1) {
                    ToastUtils.showToast(this, "更换支付宝失败");
                } else {
                    ToastUtils.showToast(this, "绑定支付宝失败", ToastUtils.ToastType.WARNING);
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Each of the three branches below refreshes the masked phone label after a phone flow
            // returns RESULT_OK.
            if (requestCode == ChangeBindPhonenumActivity.REQ_WAY_CHANGE_PHONE) {
                ChangePhoneSuccessDialog dialog = new ChangePhoneSuccessDialog(this);
                DialogManager.addDialog(this, dialog);
                refreshPhoneBinding();
            } else if (requestCode == ChangeBindPhonenumActivity.REQ_WAY_REBIND) {
                // After a rebind through the bind-phone prompt, offers the WeChat change, allowed
                // only while wechatChangeTimes is below 1.
                final ConfirmBindWechatDialog dialog = new ConfirmBindWechatDialog(this);
                DialogManager.addDialog(this, dialog);
                dialog.setButtonListener(new BaseDialog.ButtonActionListener() {
                    @Override
                    public void onPositive() {
                        if (wechatChangeTimes < 1) {
                            startWechatBind(BindWechatActivity.REQUEST_WECHAT_EXTRA);
                        } else {
                            //改过一次了
                            ToastUtils.showToastCenter(HobbySettingActivity.this, getResources().getString(R.string.change_wechat));
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                refreshPhoneBinding();
                requestMemberInfo();
            } else if (requestCode == ForceBindTelActivity.REQUEST_CODE_BIND
                    || requestCode == ChangeBindPhonenumActivity.REQ_WAY_OTHER) {
                // Member info is reloaded as well, so the change limits and the cached user match
                // the server.
                refreshPhoneBinding();
                requestMemberInfo();
            }
        }
    }

    /**
     * Reads the saved user again rather than currentUser. With a valid number it masks it as
     * refreshUserInfo does and sets phoneChangeStatus to 1, so a later phone tap shows the limit
     * warning until member info says otherwise.
     */
    private void refreshPhoneBinding() {
        UserModel user = AccountManager.getInstance().getUser(this);
        if (user != null) {
            String phone = user.getTelephone();
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && !phone.startsWith("9")) {
                phoneChangeStatus = 1;
                mAhobbyTextPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                updateProgress();
            }
        }
    }

    //请求个人资料
    private void requestMemberInfo() {
        // Request 25 carries only the token; the reply reaches onMemberInfoResponse through
        // onResponse.
        RequestManager.fetchData(this, 25, ParamsBuilder.create().add("token", DeviceUtils.getToken(this)).getPairs(), this);
    }

    /**
     * Remembers reqType for the success toast, then observes the update on the main thread.
     * Success goes to onFieldUpdated. Errors go through ErrorConsumer, and only an
     * AccountException whose parsed message is non-empty shows a toast.
     */
    private void updateUserField(String field, String value, int reqType) {
        uploadType = reqType;
        AccountManager.getInstance().updateField(this, field, value).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFieldUpdated, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        // shouldHandle, from ErrorConsumer, decides whether this error is
                        // processed here at all.
                        if (!shouldHandle(throwable)) return;
                        // 运行在UI线程
                        if (throwable instanceof AccountException) {
                            AccountError user = AccountErrorParser.parse(throwable.getMessage());
                            if (!TextUtils.isEmpty(user.getMessage())) {
                                ToastUtils.showToast(HobbySettingActivity.this, user.getMessage(), ToastUtils.ToastType.ERROR);
                            }
                        }
                    }
                });
    }

    final void onFieldUpdated() throws Exception {
        // Reloads the cached user so currentUser holds the updated field, then reuses the response
        // handler with success and reason 0 to show the toast chosen by uploadType.
        currentUser = AccountManager.getInstance().getUser(this);
        onUserInfoUpdateResponse(true, 0, null);
    }


    @Override
    public void onResponse(boolean success, int reason, int req, String message, Object data) {
        if (req == 29) {
            onUploadImageResponse(success, reason, (UploadImageModel)data);

        } else if (req == 28) {
            onUserInfoUpdateResponse(success, reason, data);

        } else if (req == 85) {
            onRebindWechatResponse(success, reason, message, data);

        } else if (req == 42) {
            onBindWechatResponse(success, reason, message, data);

        } else if (req == 25) {
            onMemberInfoResponse(success, reason, data);
        }
    }

    private void onRebindWechatResponse(boolean success, int reason, String message, Object data) {
        // On reason 0, labels WeChat with the new nickname, sets wechatChangeTimes to 1 so a
        // further change is refused, then repaints from the cached user.
        if (reason == 0) {
            ToastUtils.showToastCenter(HobbySettingActivity.this, getResources().getString(R.string.bind_wechat_success));
            if (wechatUser != null) {
                String wx = "已绑定";
                if (!TextUtils.isEmpty(wechatUser.getWxNickname())) {
                    wx += "(" + wechatUser.getWxNickname() + ")";
                }
                mAhobbyTextWeixin.setText(wx);
            }
            wechatChangeTimes = 1;
            refreshUserInfo();
        }

    }

    private void onBindWechatResponse(boolean success, int reason, String message, Object data) {
        if (success && reason == 0) {
            ToastUtils.showToast(HobbySettingActivity.this, "微信绑定成功");
            if (wechatUser != null) {
                String wx = "已绑定";
                if (!TextUtils.isEmpty(wechatUser.getWxNickname())) {
                    wx += "(" + wechatUser.getWxNickname() + ")";
                }
                mAhobbyTextWeixin.setText(wx);
            }
            refreshUserInfo();
        } else {
            // Each failure branch marks WeChat as unbound in the saved user. For reason -159 the
            // message is also parsed as JSON, and the weixin_key string under data is converted to
            // WeiXinKeyModel and stored; a parse error is only printed.
            if (reason == -159) {
                currentUser.setIsBindWX(0);
                AccountManager.getInstance().saveUser(this, currentUser);
                try {
                    JSONObject json = new JSONObject(message).optJSONObject("data");
                    if (json != null) {
                        AppUtils.saveWxKeys(this, JsonUtils.fromJson(json.optString("weixin_key"), WeiXinKeyModel.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (reason == -156) {
                currentUser.setIsBindWX(0);
                AccountManager.getInstance().saveUser(this, currentUser);
            } else {
                currentUser.setIsBindWX(0);
                AccountManager.getInstance().saveUser(this, currentUser);
            }
        }
    }

    private void onMemberInfoResponse(boolean success, int reason, Object data) {
        if (success && reason == 0) {
            MemberInfoModel memberInfoModel = (MemberInfoModel) data;
            if (memberInfoModel != null) {
                // Both change limits come from this reply and gate the phone and WeChat flows in
                // onClick, handleWechatBind and onActivityResult.
                phoneChangeStatus = memberInfoModel.getIsChangePhonenum();
                wechatChangeTimes = memberInfoModel.getWechatChangeTimes();
                UserModel user = memberInfoModel.getUserModel();
                if (user != null) {
                    AccountManager.getInstance().saveUser(this, user);
                    // The check reads currentUser before refreshUserInfo reloads it, so it
                    // reflects the binding from before this reply: already bound means a change,
                    // otherwise a first bind.
                    if (awaitingAlipayResult) {
                        if (currentUser != null && currentUser.getIsBindZfb() == 1) {
                            ToastUtils.showToast(this, "更换支付宝成功");
                        } else {
                            ToastUtils.showToast(this, "支付宝绑定成功");
                        }
                        awaitingAlipayResult = false;
                    }
                    refreshUserInfo();
                }
            }
        }
    }

    private void onUserInfoUpdateResponse(boolean success, int reason, Object data) {
        if (success && reason == 0) {
            // Types 2, 3 and 4 share the generic text; the default, including the initial 0,
            // leaves the text empty, and the toast is still shown.
            String tips = "";
            switch (uploadType) {
                case 1:
                    tips = "头像修改成功";
                    break;
                case 2:
                    tips = "修改成功";
                    break;
                case 3:
                    // birth
                    tips = "修改成功";
                    break;
                case 4:
                    tips = "修改成功";
                    break;
                default:
                    break;
            }
            ToastUtils.showToast(HobbySettingActivity.this, tips, ToastUtils.ToastType.SUCCESS);
        }
    }

    private void onUploadImageResponse(boolean success, int reason, UploadImageModel data) {
        // A non-empty URL is saved as the avatar with update type 1, which ends the chain that
        // onPhotoCropped starts.
        if (success && reason == 0) {
            uploadedAvatarUrl = data.getUrl();
            if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
                updateUserField("avatar", uploadedAvatarUrl, 1);
            }
        }
    }

    /**
     * Uses the stored birth string when present, otherwise today minus 18 years. Expects
     * currentUser to be set, which doBeforeInit does.
     */
    private void initBirthCalendar() {
        birthCalendar = Calendar.getInstance(Locale.CHINA);
        Date now = new Date();
        if (!TextUtils.isEmpty(currentUser.getBirth())) {
            Date birth = TimeUtils.parseDate(currentUser.getBirth());
            birthCalendar.setTime(birth);
        } else {
            birthCalendar.setTime(now);
            birthCalendar.add(Calendar.YEAR, -18);
        }

        birthDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based like Calendar.MONTH, so it is stored as given.
                birthCalendar.set(Calendar.YEAR, year);
                birthCalendar.set(Calendar.MONTH, month);
                birthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Keeps the first 10 characters of the formatted time as the birth string that is
                // compared and sent.
                String birth = TimeUtils.formatDateTime(birthCalendar.getTime()).substring(0, 10);
                // Picking the stored date again changes nothing and sends nothing; a different
                // date updates the label, progress and server as update type 3.
                if (!birth.equals(currentUser.getBirth())) {
                    int age = TimeUtils.yearsBetween(new Date(), birthCalendar.getTime());
                    String con = TimeUtils.getConstellation(month + 1, dayOfMonth);
                    mAhobbyTextAge.setText(String.format(Locale.getDefault(), "%s %d岁", con, age));
                    updateProgress();
                    updateUserField("birth", birth, 3);
                }
            }
        };
    }

    @Override
    protected void onPhotoCropped(Uri uri) {
        // Shows the cropped image at once, before the upload finishes.
        imageUri = uri;
        mAhobbyImgAvatar.setImageURI(imageUri);
        uploadAvatarFile();
    }

    @Override
    public void onBack(View view) {
        // Closing the name editor first also hides the keyboard before leaving.
        setNameEditVisible(false);
        super.onBack(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String key() {
        return "profile_more";
    }
}
