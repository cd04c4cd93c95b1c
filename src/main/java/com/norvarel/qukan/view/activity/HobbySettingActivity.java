/*
 * Profile settings screen that shows the signed-in user's avatar, nickname, birthday with age,
 * gender, masked phone number, WeChat and Alipay binding state and a completeness percentage, and
 * lets each one be edited. The user model is read from shared preferences on load and on every
 * resume, drawn by bindUserInfo, and changed through pickers, an inline nickname editor,
 * sub-screens and the image-selection hook. Field edits go through updateProfileField, which
 * stores a modify type in shared state so the success toast can name the change. Avatar upload,
 * WeChat binding and the member-info refresh go through HttpClient and come back to onCallback,
 * which routes each answer by request type. bindUserInfo must run before the birthday picker is
 * shown, since it builds the calendar and the date listener the picker uses.
 */
package com.norvarel.qukan.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.dialog.DialogUtils;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.UploadImageModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.DateUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.Consumer;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.dialog.ConfirmResultDialog;
import com.norvarel.qukan.view.dialog.DatePickerViewDialog;
import com.norvarel.qukan.view.dialog.PickerViewDialog;
import com.norvarel.qukan.widgets.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料设置页面
 */
public class HobbySettingActivity extends BaseActivity implements View.OnClickListener, BottomBarHelper.PlayerEventListener, HttpClient.RequestCallback {
    public static final String TAG = HobbySettingActivity.class.getSimpleName();

    /**
     * Request code passed to requestPermissions for the camera and matched again in
     * onRequestPermissionsResult; any other code there falls through to the superclass.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 9999;

    @BindView(R.id.ahobby_view_head)
    LinearLayout mAhobbyViewHead;
    @BindView(R.id.ahobby_view_name)
    LinearLayout mAhobbyViewName;
    @BindView(R.id.ahobby_view_age)
    LinearLayout mAhobbyViewAge;
    @BindView(R.id.ahobby_view_gender)
    LinearLayout mAhobbyViewGender;
    @BindView(R.id.ahobby_view_phone)
    LinearLayout mAhobbyViewPhone;
    @BindView(R.id.ahobby_view_weixin)
    LinearLayout mAhobbyViewWeixin;
    @BindView(R.id.ahobby_view_alipay)
    LinearLayout mAhobbyViewAlipay;
    @BindView(R.id.ahobby_view_progress)
    LinearLayout mAhobbyViewProgress;
    @BindView(R.id.ahobby_text_more)
    TextView mAhobbyTextMore;
    @BindView(R.id.ahobby_img_avatar)
    CircleImageView mAhobbyImgAvatar;
    @BindView(R.id.ahobby_text_name)
    TextView mAhobbyTextName;
    @BindView(R.id.ahobby_text_age)
    TextView mAhobbyTextAge;
    @BindView(R.id.ahobby_text_gender)
    TextView mAhobbyTextGender;
    @BindView(R.id.ahobby_text_phone)
    TextView mAhobbyTextPhone;
    @BindView(R.id.ahobby_text_weixin)
    TextView mAhobbyTextWeixin;
    @BindView(R.id.ahobby_text_alipay)
    TextView mAhobbyTextAlipay;
    @BindView(R.id.btn_hobby_send)
    Button mBtnSend;
    @BindView(R.id.progress_hobby)
    ProgressBar mAhobbyProgress;
    @BindView(R.id.tv_progress)
    TextView mAhobbyTextProgress;
    @BindView(R.id.tv_ahobby_tips)
    TextView mTvAhobbyTips;
    @BindView(R.id.ll_hobby_setting_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.ll_name_edit)
    LinearLayout mLlNameEdit;
    @BindView(R.id.edt_comment)
    EditText mEdtComment;
    //最大昵称长度
    private final static int MAX_NICKNAME_LENGTH = 16;
    //记录当前用户信息
    private UserModel currentUser;
    //头像保存本地路径
    private Uri imageUri;
    //生日日历
    private Calendar birthCalendar;
    /**
     * Assigned only in initBirthCalendar and handed to the date dialog when that dialog is first
     * built, so it stays null until bindUserInfo has run.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Created lazily on the first showBirthPicker call and reused afterwards, so its initial date
     * is whatever birthCalendar held at that first call.
     */
    private DatePickerViewDialog datePickerDialog;

    //请求上传的头像地址
    private String avatarUrl;
    //微信绑定时读取的用户信息
    private UserModel wxUser;
    //标记用户改变性别
    private String sexValue;
    //页面恢复时间
    private long resumeTimestamp;
    //当前修改类型
    private int currentModifyType = 0;

    /**
     * Page id for this screen; the same value is passed as the page argument in the StatsReporter
     * click and event calls below.
     */
    @Override
    public int getPageId() {
        return 4009;
    }

    /**
     * Reads the cached user from preferences; an empty UserModel replaces a missing one so later
     * getters never run on null.
     */
    @Override
    public void loadUserModel() {
        currentUser = StringUtils.getUserModel(this, USER_MODEL_KEY);
        if (currentUser == null) {
            currentUser = new UserModel();
        }
    }

    /**
     * Sends the time between the last onResume and now, then zeroes the start stamp; the > 0 guard
     * keeps a second pause, or a pause without a resume, from sending another report.
     */
    private void reportStayTime() {
        if (resumeTimestamp > 0) {
            long timestamp = ServerClock.getInstance().currentTime();
            StatsReporter.reportPageTime(this, resumeTimestamp, timestamp, "memberinfo_menu_setting_user_info", 0);
            resumeTimestamp = 0L;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_setting;
    }

    /**
     * Caps nickname input at MAX_NICKNAME_LENGTH characters by trimming the text as it changes.
     */
    @Override
    public void setupNicknameWatcher() {
        mEdtComment.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mEdtComment.getText().toString();
                // Over-long text, e.g. 18 characters pasted in, is cut to the first 16, the caret
                // moved to the end and a toast shown; the setText re-enters this callback, but at
                // 16 characters the check fails, so it does not loop.
                if (str.length() > MAX_NICKNAME_LENGTH) {
                    mEdtComment.setText(str.substring(0, MAX_NICKNAME_LENGTH));
                    mEdtComment.setSelection(MAX_NICKNAME_LENGTH);
                    ToastUtils.showToast(HobbySettingActivity.this, String.format("昵称最多输入%d个字符", MAX_NICKNAME_LENGTH));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * initBirthCalendar must run first because the age row below reads birthCalendar and the
     * birthday picker later needs the listener it creates; the completeness bar is computed last
     * so it sees the labels just set.
     */
    @Override
    public void bindUserInfo() {
        //初始化出生日历控件的数值
        initBirthCalendar();
        mAhobbyTextName.setText(currentUser.getNickname());
        mAhobbyImgAvatar.setDefaultImage(R.mipmap.icon_avatar_default).setImage(currentUser.getAvatar());
        // The tips text comes from preferences, falling back to the string resource when nothing
        // was stored.
        mTvAhobbyTips.setText((String) SpUtils.get(this, "key_hobby_tips", getString(R.string.hobby_default_tips)));

        // 性别显示
        if (currentUser.getSex() == 1 || currentUser.getSex() == 2) {
            // Sex code 1 shows male and 2 shows female; any other value leaves the label
            // untouched.
            mAhobbyTextGender.setText((currentUser.getSex() == 1) ? "男" : "女");
        }
        // 微信显示
        if (currentUser.getIsBindWX() == 1) {
            // A bound account shows the bound label, with the account nickname in parentheses only
            // when one is known.
            String wxNickName = currentUser.getWxNickname();
            String bindWx = "已绑定";
            if (!TextUtils.isEmpty(wxNickName)) {
                bindWx += "(" + wxNickName + ")";
            }
            mAhobbyTextWeixin.setText(bindWx);
        }
        // 支付宝显示
        if (currentUser.getIsBindZfb() == 1) {
            String zfbNickName = currentUser.getZfbNickname();
            String bindZfb = "已绑定";
            if (!TextUtils.isEmpty(zfbNickName)) {
                bindZfb += "(" + zfbNickName + ")";
            }
            mAhobbyTextAlipay.setText(bindZfb);
        }
        // 手机号显示
        String telephone = currentUser.getTelephone();
        // Numbers of at least 11 characters are masked as the first three, four asterisks, then
        // everything from index 7, e.g. 12345678901 becomes 123****8901; shorter or empty numbers
        // leave the row untouched.
        if (!TextUtils.isEmpty(telephone) && telephone.length() >= 11) {
            telephone = telephone.substring(0, 3) + "****" + telephone.substring(7, telephone.length());
            mAhobbyTextPhone.setText(telephone);
        }
        // 生日显示

        int month = birthCalendar.get(Calendar.MONTH);
        // Calendar months are zero-based, hence month + 1 for display; the label reads as
        // month-day followed by the age computed against today.
        int dayOfMonth = birthCalendar.get(Calendar.DAY_OF_MONTH);
        /* 计算年龄 */
        int age = DateUtils.getAge(new Date(), birthCalendar.getTime());
        String strBirth = DateUtils.formatMonthDay(month + 1, dayOfMonth);
        mAhobbyTextAge.setText(String.format(Locale.getDefault(), "%s %d岁", strBirth, age));
        // 资料完成度显示
        updateProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user from preferences on every resume, falling back to an empty model,
        // without redrawing any label.
        currentUser = StringUtils.getUserModel(this, USER_MODEL_KEY);
        if (currentUser == null) {
            currentUser = new UserModel();
        }
        //记录页面恢复时间
        resumeTimestamp = ServerClock.getInstance().currentTime();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reports one stay period, pairing with the stamp set in onResume.
        reportStayTime();
    }


    /**
     * Eight fields each add 10, so the raw maximum is 80; avatar, career, education and profile
     * are read from currentUser, while name, age, gender and phone are read from the displayed
     * labels, so a row left blank counts as missing.
     */
    private void updateProgress() {
        int progress = 0;
        // 头像
        if (!TextUtils.isEmpty(currentUser.getAvatar())) {
            progress += 10;
        }
        // 昵称
        if (!TextUtils.isEmpty(mAhobbyTextName.getText())) {
            progress += 10;
        }
        // 年龄
        if (!TextUtils.isEmpty(mAhobbyTextAge.getText())) {
            progress += 10;
        }
        // 性别
        if (!TextUtils.isEmpty(mAhobbyTextGender.getText())) {
            progress += 10;
        }
        // 职业
        if (!TextUtils.isEmpty(currentUser.getCareer())) {
            progress += 10;
        }
        // 学历
        if (!TextUtils.isEmpty(currentUser.getEducation())) {
            progress += 10;
        }
        // 手机
        if (!TextUtils.isEmpty(mAhobbyTextPhone.getText())) {
            progress += 10;
        }
        // 个人介绍
        if (!TextUtils.isEmpty(currentUser.getProfile())) {
            progress += 10;
        }
        // 重新计算百分比
        progress = Math.round((float) (progress * 100) / 80);
        mAhobbyProgress.setProgress(progress);
        mAhobbyTextProgress.setText(String.format("%s%%", progress));
        // At 100 the whole progress row is hidden after 200 ms; nothing in this screen makes it
        // visible again.
        if (progress == 100) {
            // 隐藏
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

    /**
     * Redraws the nickname, avatar, gender and Alipay rows plus the progress bar after currentUser
     * is replaced by fresh member info; the WeChat, phone and birthday rows keep their text.
     */
    private void refreshBoundInfo() {
        //昵称，头像，性别，支付宝，进度Progress
        mAhobbyTextName.setText(currentUser.getNickname());
        mAhobbyImgAvatar.setDefaultImage(R.mipmap.icon_avatar_default).setImage(currentUser.getAvatar());
        if (currentUser.getSex() == 1 || currentUser.getSex() == 2) {
            mAhobbyTextGender.setText((currentUser.getSex() == 1) ? "男" : "女");
        }
        // 支付宝显示
        if (currentUser.getIsBindZfb() == 1) {
            String zfbNickName = currentUser.getZfbNickname();
            String bindZfb = "已绑定";
            if (!TextUtils.isEmpty(zfbNickName)) {
                bindZfb += "(" + zfbNickName + ")";
            }
            mAhobbyTextAlipay.setText(bindZfb);
        }
        // 资料完成度显示
        updateProgress();
    }

    /**
     * 上传头像图片
     */
    private void uploadAvatar() {
        // Turns the picked image URI into a file path; a null path stops with an error toast and
        // no request is sent.
        String filePath =ScreenUtils.getImagePath(imageUri, this);
        if (filePath == null) {
            ToastUtils.showToast(getApplicationContext(), "图片读取失败", ToastUtils.ToastType.ERROR);

        } else {
            // The token and the file path, under the files:file key, are posted as request type
            // 29; the answer returns through onCallback and continues in onAvatarUploaded.
            RequestParams params = RequestParams.create()
                    .put("token", DeviceUtils.getToken(this))
                    .put("files:file", filePath);
            HttpClient.post(this, 29, params.build(), this, true);
        }
    }

    /**
     * Every click first leaves nickname edit mode, hiding the editor and keyboard, then dispatches
     * by view id.
     */
    @OnClick({2131689681, 2131689683, 2131689685, 2131689692, 2131689690, 2131689687, 2131689699, 2131689689,
            2131689694, 2131689697})
    @Override
    public void onClick(View v) {
        setNameEditMode(false);
        switch (v.getId()) {
            case R.id.ahobby_view_head:
                //上报点击头像事件
                StatsReporter.reportClickWithLabel(4009, 201, "avatar");
                //修改用户头像
                showAvatarSourceDialog();
                break;
            case R.id.ahobby_view_name:
                //上报点击昵称事件
                StatsReporter.reportClickWithLabel(4009, 201, "nickname");
                //修改昵称
                startNicknameEdit();
                break;
            case R.id.ahobby_view_age:
                //上报点击修改生日事件
                StatsReporter.reportClickWithLabel(4009, 201, "age");
                //弹出日期选择框
                showBirthPicker();
                break;
            case R.id.ahobby_view_gender:
                //上报选择性别事件
                StatsReporter.reportEvent(4009, 8003, 1);
                //弹出性别选择框
                showSexPicker();
                break;
            case R.id.ahobby_text_more:
                //更多资料设置
                HobbyMoreSetttingActivity.start(this, currentUser.getCareer(), currentUser.getEducation(), currentUser.getProfile());
                break;
            case R.id.ahobby_view_weixin:
                //上报点击微信事件
                StatsReporter.reportClickWithLabel(4009, 201, "wx");

                //微信绑定
                bindWeixin();
                break;
            case R.id.ahobby_view_alipay:
                //支付宝绑定
                bindAlipay();
                break;
            case R.id.ahobby_view_nickname_edit_top:
                //取消输入， 恢复昵称
                setNameEditMode(false);
                break;
            case R.id.btn_hobby_send:
                //上报点击保存昵称事件
                StatsReporter.reportClick(4009, 202);
                 //保存昵称到后台
                saveNickname();
                break;
            default:
                break;
        }
    }

    /**
     * An unbound account goes straight to the WeChat binding screen; a bound one is first asked to
     * confirm, and the answer is handled by onWeixinConfirmResult.
     */
    private void bindWeixin() {
        if (currentUser.getIsBindWX() != 1) {
            //启动微信相关操作
            startWechatBind();
        } else {
            //提示是否更改微信绑定
            ConfirmResultDialog dialog = new ConfirmResultDialog(this);
            dialog.setButtons("取消", "立即更换").setIcon(R.mipmap.icon_login_error)
                    .setMessage("是否更换当前已绑定微信")
                    .setOnResultClickListener(which -> onWeixinConfirmResult(which));
            DialogUtils.show(this, dialog);
        }
    }

    /**
     * The stat records whether index 0 was chosen, and only index 0 goes on to rebind.
     */
    private void onWeixinConfirmResult(int which) {
        //统计上报确认更换微信结果
        StatsReporter.reportClickWithResult(4009, 204, (which == 0));
        if (which == 0) {
            //跳转到微信绑定
            startWechatBind();
        }
    }

    /**
     * Works like bindWeixin for Alipay: start2 gets false for a first binding and true for a
     * replacement, and only dialog position 0 starts the replacement.
     */
    private void bindAlipay() {
        if (currentUser.getIsBindZfb() != 1) {
            //启动绑定支付宝设置页面
            BindAlipayActivity.start2(this, false);
        } else {
            // 弹出dialog提示确认
            ConfirmResultDialog dialog = new ConfirmResultDialog(this);
            dialog.setButtons("取消", "立即更换").setIcon(R.mipmap.icon_login_error)
                    .setMessage("是否更换当前已绑定支付宝" + "(" + currentUser.getZfbNickname() + ")")
                    .setOnResultClickListener(new ConfirmResultDialog.OnResultClickListener() {
                        @Override
                        public void onResultClick(int position) {
                            if (position == 0) {
                                // 更换绑定
                                BindAlipayActivity.start2(HobbySettingActivity.this, true);
                            }
                        }
                    });
            DialogUtils.show(this, dialog);
        }
    }

    /**
     * 启动微信绑定
     */
    private void startWechatBind() {
        BindWechatActivity.start(this);
    }

    /**
     * Shows the editor and gives the field focus, then lets setNameEditMode open the keyboard and
     * fill the field.
     */
    private void startNicknameEdit() {
        mLlNameEdit.setVisibility(View.VISIBLE);
        mEdtComment.setFocusable(true);
        mEdtComment.setFocusableInTouchMode(true);
        mEdtComment.requestFocus();
        setNameEditMode(true);
    }

    /**
     * The field is disabled while the value is checked and sent, and re-enabled on both paths.
     * Whitespace-only input is rejected with a toast; otherwise the label shows the text as typed,
     * progress is recomputed and the trimmed text is sent with modify type 2. The label changes
     * before the server answers, so a failed update still shows the new name.
     */
    private void saveNickname() {
        mEdtComment.setEnabled(false);
        if (TextUtils.isEmpty(mEdtComment.getText().toString().trim())) {
            ToastUtils.showToast(HobbySettingActivity.this, "昵称不能为空");
            mEdtComment.setEnabled(true);
        } else {
            mAhobbyTextName.setText(mEdtComment.getText());
            updateProgress();
            updateProfileField("nickname", mEdtComment.getText().toString().trim(), 2);
            mEdtComment.setEnabled(true);
        }
    }

    /**
     * 设置昵称编辑模式
     * @param editMode 是否编辑昵称模式
     */
    protected void setNameEditMode(boolean editMode) {
        // Entering edit mode opens the keyboard, fills an empty field with the displayed nickname
        // and moves the caret to the end; leaving it keeps what StringUtils.getInputText returns
        // when that is non-empty, else resets to the displayed nickname, then hides the keyboard.
        mLlNameEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            ScreenUtils.showKeyboard(mEdtComment.getContext());
            if (TextUtils.isEmpty(mEdtComment.getText().toString())) {
                mEdtComment.setText(mAhobbyTextName.getText().toString());
            }
            mEdtComment.setSelection(mEdtComment.getText().toString().length());
        } else {
            if (!TextUtils.isEmpty(StringUtils.getInputText(mEdtComment))) {
                mEdtComment.setText(StringUtils.getInputText(mEdtComment));
            } else {
                mEdtComment.setText(mAhobbyTextName.getText());
            }
            ScreenUtils.hideKeyboard(HobbySettingActivity.this, mEdtComment);
        }
    }

    /**
     * The picker's listener passes the chosen code and its label on to saveSex.
     */
    private void showSexPicker() {
        final PickerViewDialog dialog = new PickerViewDialog(this, 1);
        dialog.setItems(new String[]{""});
        dialog.build();
        dialog.setOnPickListener((data, value) -> saveSex(data, value));
        DialogUtils.show(this, dialog);
    }

    //保存性别
    private void saveSex(String data, String strSex) {
         // An empty label means nothing was picked: the last shown label is read from preferences,
         // defaulting to male, and no update is sent; otherwise the code in data goes to the
         // server with modify type 4. Both paths store the label for next time and recompute
         // progress.
         if (TextUtils.isEmpty(strSex)) {   // 如果没有数值就从sp获取上次的数值
            sexValue = (String) SpUtils.get(this, "key_sex_last_show_value", "男");
        } else {
            sexValue = strSex;
            updateProfileField("sex", data, 4); //data是性别的代码
        }
        mAhobbyTextGender.setText(sexValue.trim()); //设置性别文字
        SpUtils.put(this, "key_sex_last_show_value", sexValue);
        updateProgress();
    }

    //弹出日期选择框
    private void showBirthPicker() {
        // Built only once; dateSetListener and birthCalendar must already be set by bindUserInfo,
        // and later openings reuse the same dialog.
        if (datePickerDialog == null) {
            // 初始化日期选择框
            datePickerDialog = new DatePickerViewDialog(this, 3,
                    dateSetListener,
                    birthCalendar.get(Calendar.YEAR),
                    birthCalendar.get(Calendar.MONTH),
                    birthCalendar.get(Calendar.DAY_OF_MONTH));
            // The selectable range runs from exactly 100 years before now to now, so no future
            // birthday can be chosen; adding 100 years back returns the calendar to the present
            // moment for the upper bound.
            DatePicker dp = datePickerDialog.getDatePicker();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, -100);
            long beforeDate = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 100);
            long currentLong = calendar.getTimeInMillis();
            dp.setMinDate(beforeDate);
            dp.setMaxDate(currentLong);
        }
        //弹出
        DialogUtils.show(this, datePickerDialog);
    }

    /**
     * Index 0 takes a photo and index 1 opens the gallery with request code 10002; each choice is
     * reported with its index.
     */
    private void showAvatarSourceDialog() {
        String[] strings = new String[]{"拍照", "从相册获取"};
        new AlertDialog.Builder(this)
                .setTitle("选择方式")
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        if (which == 0) {
                            //上报点击拍照事件
                            StatsReporter.reportClickWithIndex(4009, 203, 0);
                            // Runtime camera permission exists only from Android 6.0; older
                            // versions open the camera directly with request code 10001, while
                            // newer ones without the permission request it first and open the
                            // camera later from onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //检查相机权限
                                if (ContextCompat.checkSelfPermission(HobbySettingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(HobbySettingActivity.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            REQUEST_CAMERA_PERMISSION);
                                } else {
                                    //拍照获取图片
                                    cameraImageUri = ScreenUtils.openCamera(HobbySettingActivity.this, 10001);
                                }
                            } else {
                                //拍照获取图片
                                cameraImageUri = ScreenUtils.openCamera(HobbySettingActivity.this, 10001);
                            }

                        } else if (which == 1) {
                            //上报点击系统相册事件
                            StatsReporter.reportClickWithIndex(4009, 203, 1);
                            //系统相册
                            ScreenUtils.openGallery(HobbySettingActivity.this, 10002);
                        }
                    }
                }).show();
    }

    /**
     * Only the camera request is handled here; the camera opens when the result array is non-empty
     * and every entry is granted, otherwise an error toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @android.support.annotation.NonNull String[] permissions,
                                            @android.support.annotation.NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    cameraImageUri = ScreenUtils.openCamera(HobbySettingActivity.this, 10001);
                } else {
                    ToastUtils.showToast(AppContext.getContext(), "拍照权限被拒绝！", ToastUtils.ToastType.ERROR);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true for an empty array, which is why the caller checks the length first.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Three flows return here. Request 1009 with RESULT_OK follows WeChat authorization; request
     * 88 with result 89 carries career, education and profile from the more-info screen; request
     * 121 ends Alipay binding, where 120 refreshes member info, 119 returns quietly and any other
     * result shows a failure toast worded by the current binding state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //微信授权返回
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            // Sex defaults to 1 and the open id to an empty string when preferences hold nothing;
            // the app id is the first entry of the WeChat app info.
            int sex = (int) SpUtils.get(this, "key_wx_sex", 1);
            //两个分支请求数据中含有同一个参数
            wxUser = StringUtils.getUserModel(this, USER_MODEL_KEY);
            String openId = (String) SpUtils.get(this, "key_wx_openid", "");
            String appId = StringUtils.getWxAppInfo(this)[0];
            RequestParams params = RequestParams.create().
                    put("app_id", appId).
                    put("open_id", openId).
                    put("token", DeviceUtils.getToken(this));
            // With a stored user, nickname, sex and avatar are added, otherwise only app id, open
            // id and token are sent; the current bind flag then picks request type 42 for a first
            // binding or 85 for a replacement, both answered in onCallback.
            if (wxUser != null) {
                params.put("nickname", wxUser.getWxNickname())
                        .put("sex", sex)
                        .put("avatar", wxUser.getAvatar());
            }
            //请求后台数据
            if ( currentUser.getIsBindWX() != 1) {
                //微信绑定
                HttpClient.post(this, 42, params.build(), this, true);
            } else {
                // 更换微信
                HttpClient.post(this, 85, params.build(), this, true);
            }
            updateProgress();
        } else if (requestCode == 88 && resultCode == 89) { //更多资料返回
            if (data != null) {
                Bundle bundle = data.getExtras();
              if (bundle != null) {
                  // Each extra may be null; the values replace the model's fields as given, then
                  // progress is recomputed and the model saved.
                  String career = bundle.getString("career");
                  String education = bundle.getString("edu");
                  String profile = bundle.getString("profile");
                  currentUser.setCareer(career);
                  currentUser.setEducation(education);
                  currentUser.setProfile(profile);
                  updateProgress();
                  //保存到SP
                  StringUtils.saveUserModel(this, USER_MODEL_KEY, currentUser);
              }
            }
        } else if (requestCode == 121) { //支付宝绑定返回
            if (resultCode == 120) {
                fetchMemberInfo();
            } else if (resultCode != 119) {
                if (currentUser.getIsBindZfb() == 1) {
                    ToastUtils.showToast(HobbySettingActivity.this, "更换支付宝失败");
                } else {
                    ToastUtils.showToast(HobbySettingActivity.this, "绑定支付宝失败", ToastUtils.ToastType.WARNING);
                }
            }
        }
    }

    //获取用户信息接口
    private void fetchMemberInfo() {
        // Loads member info as request type 25; onCallback hands the answer to onAlipayBindResult,
        // which replaces currentUser.
        RequestParams params = RequestParams.create()
                .put("token", DeviceUtils.getToken(this));
        HttpClient.get(this, 25, params.build(), this);
    }

    /**
     * 修改用户资料接口
     * @param key 修改属性
     * @param value 属性值
     * @param modifyType 修改类型
     */
    private void updateProfileField(String key, String value, int modifyType) {
        // The modify type is stored before the request because onModifyResult reads it to choose
        // its toast; with two updates in flight, the later type is the one read.
        currentModifyType = modifyType;
        // Results are observed on the main thread so toasts can be shown; success goes to
        // notifySuccess, and a failure toasts the parsed account error only when checkError
        // accepts it, it is an AccountException and the parsed message is non-empty.
        AccountManager.getInstance().updateUserInfo(this, key, value)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> notifySuccess(), new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Throwable error = (Throwable) o;
                if (checkError(error)) {
                    if (error instanceof AccountException) {
                        AccountError resultError = AccountErrorParser.parse(error.getMessage());
                        if (!TextUtils.isEmpty(resultError.getMessage())) {
                            ToastUtils.showToast(HobbySettingActivity.this, resultError.getMessage(), ToastUtils.ToastType.ERROR);
                        }
                    }
                }
            }
        });
    }


    /**
     * Feeds the account-update success into the same handler used for HTTP modify results.
     */
    final void notifySuccess() throws Exception {
        onModifyResult(true, 0, null);
    }

    /**
     * Routes HttpClient answers by request type: 29 avatar upload, 28 profile modify, 85 WeChat
     * replacement, 42 WeChat binding, 25 member info; any other type is ignored.
     */
    @Override
    public void onCallback(boolean success, int errorCode, int type1, String msg, Object object) {
        if (type1 == 29) { //上传图片
            onAvatarUploaded(success, errorCode, (UploadImageModel) object);
        } else if (type1 == 28) { //修改资料
            onModifyResult(success, errorCode, object);
        } else if (type1 == 85) { //更改微信绑定
            onWeixinBindResult(success, errorCode, msg, object);
        } else if (type1 == 42) { //微信绑定
            onWeixinBindFinished(success, errorCode, msg, object);
        } else if (type1 == 25) { //获取用户信息
            onAlipayBindResult(success, errorCode, object);
        }
    }

    /**
     * On success the WeChat row shows the nickname from the authorization step; on failure only
     * the in-memory bind flag is reset to 0 and the row text stays.
     */
    private void onWeixinBindResult(boolean isSuccess, int errorCode, String msg, Object object) {
        if (isSuccess && errorCode == 0) {
            ToastUtils.showToast(HobbySettingActivity.this, "更改成功");
            if (wxUser != null) {
                String bindWx = "已绑定";
                String wxNickName = wxUser.getWxNickname();
                if (!TextUtils.isEmpty(wxNickName)) {
                    bindWx += "(" + wxNickName + ")";
                }
                mAhobbyTextWeixin.setText(bindWx);
            }
        } else {
            currentUser.setIsBindWX(0);
        }
    }

    /**
     * Success works as in onWeixinBindResult. Error -159 also clears the bind flag and, when the
     * JSON response has a data object, stores the weixin_key it holds and asks the user to bind
     * again; malformed JSON is only logged.
     */
    private void onWeixinBindFinished(boolean isSuccess, int errorCode, String response, Object object) {
        if (isSuccess && errorCode == 0) {
            ToastUtils.showToast(this, "微信绑定成功");
            if (wxUser != null) {
                String bindWx = "已绑定";
                String wxNickName = wxUser.getWxNickname();
                if (!TextUtils.isEmpty(wxNickName)) {
                    bindWx += "(" + wxNickName + ")";
                }
                mAhobbyTextWeixin.setText(bindWx);
            }
        } else if(errorCode == -159){
            currentUser.setIsBindWX(0);
            try {
                JSONObject data = new JSONObject(response).optJSONObject("data");
                if (data != null) {
                    String keyModel = data.optString("weixin_key");
                    WeiXinKeyModel wxModel = JsonUtils.fromJson(keyModel, WeiXinKeyModel.class);
                    StringUtils.saveWeiXinKey(this, wxModel);
                    ToastUtils.showToast(this, "绑定微信失败，请重新绑定");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            currentUser.setIsBindWX(0);
        }
    }

    /**
     * The toast is chosen before currentUser is replaced, so it reflects the binding state from
     * before the refresh; the fresh model is saved to preferences and then drawn by
     * refreshBoundInfo. Failures do nothing.
     */
    private void onAlipayBindResult(boolean success, int errorCode, Object object) {
        if (success && errorCode == 0) {
            MemberInfoModel model = (MemberInfoModel) object;
            UserModel user = model.getUserModel();
            //持久化到本地sp
            StringUtils.saveUserModel(this, USER_MODEL_KEY, user);
            if (currentUser.getIsBindZfb() == 1) {
                ToastUtils.showToast(HobbySettingActivity.this, "更换支付宝成功");
            } else {
                ToastUtils.showToast(HobbySettingActivity.this, "支付宝绑定成功");
            }
            currentUser = user;
            refreshBoundInfo(); //更新支付宝绑定信息
        }
    }

    /**
     * Picks the success message from currentModifyType: 1 avatar, 2 nickname, 3 birthday, 4
     * gender; any other value leaves the message empty. Failures show nothing here.
     */
    private void onModifyResult(boolean isSuccess, int errorCode, Object object) {
        if (isSuccess && errorCode == 0) {
            String msg = "";
            switch (currentModifyType) {
                case 2:
                    // 显示修改昵称成功提示
                    msg = "修改成功";
                    break;
                case 1:
                    msg = "头像修改成功";
                    break;
                case 4:
                    msg = "修改成功";
                    break;
                case 3:
                    msg = "修改成功";
                    break;
            }
            ToastUtils.showToast(HobbySettingActivity.this, msg, ToastUtils.ToastType.SUCCESS);
        }
    }

    /**
     * A successful upload with a non-empty URL becomes an avatar update with modify type 1;
     * anything else ends without a message.
     */
    private void onAvatarUploaded(boolean success, int errorCode, UploadImageModel response) {
        if (success && errorCode == 0) {
            // 图片上传成功
            avatarUrl = response.getUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                updateProfileField("avatar", avatarUrl, 1);
            }
        }
    }

    /**
     * 初始日历
     */
    private void initBirthCalendar() {
        // Uses the stored birth date when present, otherwise today minus 18 years; the result only
        // seeds the display and the picker and is not saved.
        birthCalendar = Calendar.getInstance(Locale.CHINA);
        Date currentDate = new Date();
        if (!TextUtils.isEmpty(currentUser.getBirth())) {
            Date birthDate = DateUtils.parseDate(currentUser.getBirth());
            birthCalendar.setTime(birthDate);
        } else {
            //默认为标准18岁生日
            birthCalendar.setTime(currentDate);
            birthCalendar.add(Calendar.YEAR, -18);
        }
        // The calendar, the label and currentUser's birth are updated by this listener.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //设置日历
                birthCalendar.set(Calendar.YEAR, year);
                birthCalendar.set(Calendar.MONTH, monthOfYear);
                birthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The formatted date is cut to its first 10 characters, the date part, and
                // compared with the stored birth string, so picking the stored day again sends
                // nothing.
                String tempDate = DateUtils.formatDate(birthCalendar.getTime()).substring(0, 10);//取日期部分
                if (!tempDate.equals(currentUser.getBirth())) {
                    /* 计算年龄 */
                    int age = DateUtils.getAge(new Date(), birthCalendar.getTime());
                    String strBirth = DateUtils.formatMonthDay(monthOfYear + 1, dayOfMonth);
                    mAhobbyTextAge.setText(String.format(Locale.getDefault(), "%s %d岁", strBirth, age));
                    updateProgress();
                    //上传服务器
                    updateProfileField("birth", tempDate, 3);
                    currentUser.setBirth(tempDate);
                    StringUtils.saveUserModel(HobbySettingActivity.this, USER_MODEL_KEY, currentUser);
                }
            }
        };
    }

    /**
     * The avatar previews the local URI before the upload starts, so the preview stays even if the
     * upload fails.
     */
    @Override
    protected void onImageSelected(Uri uri) {
        imageUri = uri;
        mAhobbyImgAvatar.setImageURI(imageUri);
        uploadAvatar();
    }

    @Override
    public void onBack(View v) {
        // Closes the editor and hides the keyboard before the base class handles back.
        setNameEditMode(false);
        super.onBack(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getStatName() {
        return "profile_more";
    }
}
