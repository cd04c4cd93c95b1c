/*
 * Lets the user view and change three profile details: career, education and a short free-text
 * profile. The caller passes the current values through start, and readIntentExtras and
 * bindUserInfo copy them onto the screen. A career/education list is fetched from the server
 * (request 0x54) and feeds a two-column linked career picker and a one-column education picker.
 * Each confirmed choice, and each saved profile text, is posted with the account token as request
 * 0x1c, and mPendingType records which kind it was. onCallback routes replies by request id, and
 * onBack returns the three displayed texts to the caller as the activity result.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.dialog.DialogUtils;
import com.norvarel.qukan.model.CareerEduBaseModel;
import com.norvarel.qukan.model.CareerEduListModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.AccountUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.net.HttpClient;
import com.norvarel.qukan.view.dialog.PickerViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  工作、教育、个人描述信息填写页
 */
public class HobbyMoreSetttingActivity extends BaseActivity implements View.OnClickListener, HttpClient.RequestCallback {

    /**
     * These views are filled in by HobbyMoreSetttingActivity_ViewBinding. The three TextViews hold
     * the values that onBack hands back to the caller.
     */
    @BindView(R.id.ahobby_text_education)
    TextView mAhobbyTextEducation;
    @BindView(R.id.ahobby_text_job)
    TextView mAhobbyTextJob;
    @BindView(R.id.ahobby_edit_profile)
    EditText mAhobbyEditProfile;
    @BindView(R.id.ahobby_text_profile)
    TextView maAhobbyTextProfile;
    @BindView(R.id.ahobby_view_profile_edit)
    LinearLayout mAhobbyViewProfile;
    @BindView(R.id.ahobby_btn_profile_edit_confirm)
    Button btnConfirm;

    /**
     * start uses REQUEST_CODE for startActivityForResult, and onBack sets RESULT_CODE together
     * with the displayed values.
     */
    public static final int REQUEST_CODE = 88;
    public static final int RESULT_CODE = 89;

    /**
     * The watcher in setupProfileWatcher enforces this limit by truncating the text.
     */
    private static final int MAX_PROFILE_LENGTH = 50;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_more_setting;
    }

    @Override
    public int getPageId() {
        return 4039;
    }

    @Override
    public void loadUserModel() {
        // The extras are read before the list request goes out. The list arrives later through
        // onCallback, so the pickers have no data until onLoadResult stores it.
        readIntentExtras();
        loadCareerEduList();
    }

    @Override
    public void setupProfileWatcher() {
        mAhobbyEditProfile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, pasting to 53 characters sets the text to the first 50. That
                // re-enters onTextChanged at length 50, which passes the check, so the truncation
                // happens only once. The cursor is then moved to the end.
                String content = mAhobbyEditProfile.getText().toString();

                if (content.length() > MAX_PROFILE_LENGTH) {
                    mAhobbyEditProfile.setText(content.substring(0, MAX_PROFILE_LENGTH));
                    mAhobbyEditProfile.setSelection(MAX_PROFILE_LENGTH);
                    ToastUtils.showToast(HobbyMoreSetttingActivity.this, String.format("个人简介最多输入%d个字符", MAX_PROFILE_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * These hold the initial values from the intent extras; bindUserInfo shows any that are
     * non-empty.
     */
    String mCareer;
    String mEducation;
    String mProfile;

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes and the three values stay null.
        if (bundle == null) {
            finish();
            return;
        }

        mCareer = bundle.getString("career");
        mEducation = bundle.getString("edu");
        mProfile = bundle.getString("profile");
    }

    @Override
    public void bindUserInfo() {

        if (!TextUtils.isEmpty(mCareer)) {
            mAhobbyTextJob.setText(mCareer);
        }

        if (!TextUtils.isEmpty(mEducation)) {
            mAhobbyTextEducation.setText(mEducation);
        }

        if (!TextUtils.isEmpty(mProfile)) {
            maAhobbyTextProfile.setText(mProfile);
        } else {
            // An empty profile clears the label unless AccountUtils says the layout's default text
            // should stay.
            if (!AccountUtils.shouldKeepDefaultProfile(this)) {
                maAhobbyTextProfile.setText("");
            }
        }

    }

    /**
     * This stays null until a list load succeeds. While it is null, the pickers send a new load
     * request instead of opening.
     */
    private CareerEduListModel mCareerEduList;

    /**
     * The binding class attaches a debounced listener to each of these ids that forwards to
     * onClick.
     */
    @OnClick({R.id.ahobby_view_job,
            R.id.ahobby_view_education,
            R.id.ahobby_view_profile,
            R.id.ahobby_view_profile_edit_top,
            R.id.ahobby_btn_profile_edit_confirm
    })

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ahobby_view_job:
                StatsReporter.reportEvent(4009, 8003, 2);
                // showCareerPicker parses JSON and can throw JSONException. The exception is only
                // printed, and no picker appears.
                try {
                    showCareerPicker();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ahobby_view_education:
                StatsReporter.reportEvent(4009, 8003, 3);
                showEducationPicker();
                break;

            case R.id.ahobby_view_profile:
                showProfileEditor();
                break;

            case R.id.ahobby_view_profile_edit_top:
                // Tapping the top area of the edit panel goes through onBack, which closes the
                // panel while it is visible.
                onBack(null);
                break;

            case R.id.ahobby_btn_profile_edit_confirm:
                saveProfile();
                break;
        }
    }

    /**
     * An empty profile is rejected with a toast. Otherwise onBack closes the edit panel first, and
     * then the text is posted and copied to the label so a later onBack returns it.
     */
    private void saveProfile() {
        String profile = mAhobbyEditProfile.getText().toString();
        if (TextUtils.isEmpty(profile)) {
            ToastUtils.showToast(this, "个人简介不能为空");
            return;
        }

        onBack(null);

        submitSetting("profile", profile, PENDING_TYPE_PROFILE);
        maAhobbyTextProfile.setText(profile);
    }

    /**
     * Holds the education label last shown. It is also stored in SpUtils under
     * key_edu_last_show_value so it can be restored on an empty pick.
     */
    private String mEducationValue;

    private void showEducationPicker() {
        // If the list is not loaded yet, this only starts a load, and the user has to tap again
        // once it has arrived.
        if (mCareerEduList == null) {
            loadCareerEduList();
        } else {
            if (mCareerEduList.getEduList() != null) {
                PickerViewDialog pickerViewDialog = new PickerViewDialog(this, 3);
                pickerViewDialog.setDefaultValues(new String[]{""});
                pickerViewDialog.setData(mCareerEduList.getEduList());
                pickerViewDialog.setOnPickListener((first, second) -> updateEducation(first, second));
                DialogUtils.showDialog(this, pickerViewDialog);
            }
        }
    }

    /**
     * position is what gets posted to the server, and value is the label shown. An empty value
     * posts nothing and shows the stored label, falling back to the first education entry's value.
     * The list is non-null here because the picker opens only after it has loaded.
     */
    private void updateEducation(String position, String value) {
        if (TextUtils.isEmpty(value)) {
            mEducationValue = (String) SpUtils.get(this, "key_edu_last_show_value"
                    , mCareerEduList.getEduList().get(0).getValue());
        } else {
            mEducationValue = value;
            submitSetting("education", position, PENDING_TYPE_EDUCATION);
        }

        mAhobbyTextEducation.setText(mEducationValue.trim());
        SpUtils.put(this, "key_edu_last_show_value", mEducationValue);

    }

    private String mCareerValue;

    /**
     * The career info list is serialised to JSON and read back as an object keyed by career id.
     * Each id's array becomes CareerEduBaseModel children of that career. For example, with
     * careers "1" and "2" and info {"1":[{"id":"11","value":"x"}]}, career 1 gets one child, but
     * career 2 has no array, so the method returns and no picker is shown.
     */
    private void showCareerPicker() throws JSONException {

        if (mCareerEduList == null) {
            loadCareerEduList();
        } else {
            if (mCareerEduList.getCareerList() != null && mCareerEduList.getCareerInfoList() != null) {
                List<CareerEduListModel.CareerEduModel> mCareerList = mCareerEduList.getCareerList();
                String json = JsonUtils.toJson(mCareerEduList.getCareerInfoList());
                JSONObject jsonObject = new JSONObject(json);

                // attach each career's sub-items; give up if any career has none
                for (CareerEduListModel.CareerEduModel careerEduModel : mCareerList) {
                    String id = careerEduModel.getId();
                    List<CareerEduBaseModel> careerEduBaseModels = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray(id);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CareerEduBaseModel careerEduBaseModel = new CareerEduBaseModel();
                            // This throws JSONException if an element is not an object; the
                            // exception propagates to the catch in onClick.
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            careerEduBaseModel.setId(itemObject.optString("id"));
                            careerEduBaseModel.setValue(itemObject.optString("value"));
                            careerEduBaseModels.add(careerEduBaseModel);
                        }
                        careerEduModel.setCareerEduBaseModelList(careerEduBaseModels);
                    } else return;
                }

                PickerViewDialog pickerViewDialog = new PickerViewDialog(this, 2);
                pickerViewDialog.setDefaultValues(new String[]{"", ""});
                pickerViewDialog.setLinkedData(mCareerList);
                // The picker hands back the selected first-column and second-column strings, and
                // updateCareer uses them.
                pickerViewDialog.setOnPickListener((first, second) -> updateCareer(mCareerList, first, second));
                DialogUtils.showDialog(this, pickerViewDialog);
            }
        }
    }

    /**
     * firstPosition is what gets posted and secondPosition is the label shown. An empty
     * secondPosition posts nothing and shows the stored label, falling back to the first career's
     * value.
     */
    private void updateCareer(List pickerData, String firstPosition, String secondPosition) {
        if (TextUtils.isEmpty(secondPosition)) {
            mCareerValue = (String) SpUtils.get(this, "key_career_last_show_value"
                    , ((CareerEduListModel.CareerEduModel) pickerData.get(0)).getValue());
        } else {
            mCareerValue = secondPosition;
            submitSetting("career", firstPosition, PENDING_TYPE_CAREER);
        }

        mAhobbyTextJob.setText(mCareerValue.trim());
        SpUtils.put(this, "key_career_last_show_value", mCareerValue);

    }

    private void showProfileEditor() {
        setProfileEditVisible(true);
    }

    /**
     * Opening the panel copies the current profile label into the editor, places the cursor at the
     * end, shows the soft keyboard and focuses the field. Closing it only hides the keyboard, so
     * the edited text stays in the editor.
     */
    private void setProfileEditVisible(boolean visible) {
        mAhobbyViewProfile.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            String content = maAhobbyTextProfile.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                mAhobbyEditProfile.setText(content);
                mAhobbyEditProfile.setSelection(content.length());
            }
            ScreenUtils.showSoftInput(mAhobbyEditProfile.getContext());
            mAhobbyEditProfile.requestFocus();

        } else {
            ScreenUtils.hideSoftInput(this, mAhobbyEditProfile);
        }
    }

    private void submitSetting(String key, String value, int pendingType) {
        // The type is set before posting so onSaveResult can pick a tip. Only the latest
        // submission's type is kept.
        mPendingType = pendingType;
        HttpClient.post(this, 0x1c,
                RequestParams.create()
                        .append(key, value)
                        .append("token", AccountUtils.getToken(this))
                        .build(), this
        );
    }

    private static final int PENDING_TYPE_CAREER = 7;
    private static final int PENDING_TYPE_EDUCATION = 8;
    private static final int PENDING_TYPE_PROFILE = 9;

    /**
     * A value of 0 means nothing has been submitted yet; it matches no case in onSaveResult.
     */
    private int mPendingType = 0;

    private void onSaveResult(boolean isSuccess, int statusCode, Object data) {

        // A toast appears only when the request succeeds and statusCode is 0. Failed saves show
        // nothing, and the label keeps the new text.
        if (isSuccess && statusCode == 0) {
            String tip = "";
            switch (mPendingType) {

                case PENDING_TYPE_CAREER:
                    tip = "设置成功";
                    break;
                case PENDING_TYPE_EDUCATION:
                    tip = "设置成功";
                    break;
                case PENDING_TYPE_PROFILE:
                    tip = "设置成功";
                    break;
            }

            ToastUtils.showToast(this, tip, ToastUtils.ToastType.SUCCESS);
        }
    }

    private void loadCareerEduList() {
        HttpClient.get(this, 0x54,
                RequestParams.create()
                        .append("token", AccountUtils.getToken(this))
                        .build(), this, true
        );
    }

    @Override
    public void onCallback(boolean isSuccess, int statusCode, int id, String msg, Object data) {
        // Replies are routed by request id, 0x54 for the list and 0x1c for saves; other ids are
        // ignored.
        if (id == 0x54) {
            onLoadResult(isSuccess, statusCode, (CareerEduListModel) data);

        } else if (id == 0x1c) {
            onSaveResult(isSuccess, statusCode, data);
        }
    }

    private void onLoadResult(boolean isSuccess, int statusCode, CareerEduListModel data) {
        // A failed load leaves any earlier list in place.
        if (isSuccess && statusCode == 0) {
            mCareerEduList = data;
        }
    }

    public static void start(final Activity activity, final String career,
                             final String edu, final String profile) {
        // The extras use the keys that readIntentExtras reads: career, edu and profile.
        Bundle bundle = new Bundle();
        bundle.putString("career", career);
        bundle.putString("edu", edu);
        bundle.putString("profile", profile);

        Intent intent = new Intent(activity, HobbyMoreSetttingActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBack(View v) {
        // Back works in two stages: the first closes an open profile panel, and the next returns
        // the displayed labels under the same keys the activity was started with.
        if (mAhobbyViewProfile.getVisibility() == View.VISIBLE) {
            setProfileEditVisible(false);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("career", mAhobbyTextJob.getText().toString());
            bundle.putString("edu", mAhobbyTextEducation.getText().toString());
            bundle.putString("profile", maAhobbyTextProfile.getText().toString());
            intent.putExtras(bundle);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through onBack, so an open edit panel closes before the
        // activity does.
        onBack(null);
    }
}
