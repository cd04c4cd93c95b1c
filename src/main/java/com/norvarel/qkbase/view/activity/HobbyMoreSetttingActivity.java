/*
 * Lets the user edit three extra profile items (career, education and a short profile text) and
 * hands the shown values back to the caller as an activity result. doBeforeInit reads the launch
 * extras and starts loading the career and education option lists. The response comes back through
 * onResponse by request id and is cached in careerEduList, which both pickers need before they can
 * open. Each pick or profile edit sends a single-field save request whose code is kept in
 * pendingRequestCode for the success toast. onBack either closes the inline profile editor or
 * finishes with the current label texts as the result.
 */
package com.norvarel.qkbase.view.activity;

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

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.dialog.PickerViewDialog;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.CareerEduBaseModel;
import com.norvarel.qukan.model.CareerEduListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多兴趣设置界面
 */
public class HobbyMoreSetttingActivity extends BaseActivity implements View.OnClickListener,
        RequestManager.ResponseListener {
    /**
     * Request code the caller gets back via start(). RESULT_CODE_SAVED is set on every normal
     * finish in onBack, whether or not any save request was made.
     */
    public static final int REQUEST_CODE = 88;
    public static final int RESULT_CODE_SAVED = 89;
    /**
     * Upper limit, in characters, enforced on the profile editor by the watcher in setListener.
     */
    private static final int MAX_PROFILE_LENGTH = 50;

    @BindView(R.id.ahobby_text_job)
    TextView mAhobbyTextJob;
    @BindView(R.id.ahobby_text_education)
    TextView mAhobbyTextEducation;
    @BindView(R.id.ahobby_text_profile)
    TextView maAhobbyTextProfile;
    @BindView(R.id.ahobby_view_profile_edit)
    LinearLayout mAhobbyViewProfile;
    @BindView(R.id.ahobby_edit_profile)
    EditText mAhobbyEditProfile;
    @BindView(R.id.ahobby_btn_profile_edit_confirm)
    Button btnConfirm;

    /**
     * Option lists from the load request. Stays null until a load succeeds, and both pickers check
     * it before opening.
     */
    private CareerEduListModel careerEduList;
    /**
     * Code of the most recent save (7 career, 8 education, 9 profile). A later save replaces it
     * before the earlier response arrives, so onSaveResult only sees the last one.
     */
    private int pendingRequestCode = 0;
    private String selectedEducation;
    private String selectedCareer;
    /**
     * Launch values read from the extras; any of them may be null when the caller leaves a key
     * out.
     */
    String career;
    String education;
    String profile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_more_setting;
    }

    @Override
    public int getPageId() {
        return 4039;
    }

    @Override
    public void doBeforeInit() {
        // Extras are read first so doAfterInit can show them. The load starts at once so the
        // option list is usually there by the first picker tap.
        readIntentExtras();
        loadCareerEduList();
    }

    @Override
    public void setListener() {
        mAhobbyEditProfile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count) {
                // Setting the trimmed text fires this watcher again, but the new text is exactly
                // at the limit, so the second pass changes nothing. Example: pasting 60 characters
                // keeps the first 50, puts the cursor at 50 and shows the toast.
                String newText = mAhobbyEditProfile.getText().toString();
                if (newText.length() > MAX_PROFILE_LENGTH) {
                    mAhobbyEditProfile.setText(newText.substring(0, MAX_PROFILE_LENGTH));
                    mAhobbyEditProfile.setSelection(MAX_PROFILE_LENGTH);
                    ToastUtils.showToast(HobbyMoreSetttingActivity.this,
                            String.format("个人简介最多输入%d个字符", MAX_PROFILE_LENGTH));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // finish() only schedules closing. doBeforeInit still goes on to loadCareerEduList,
            // and the three launch values stay null.
            finish();
            return;
        }
        career = extras.getString("career");
        education = extras.getString("edu");
        profile = extras.getString("profile");
    }

    @Override
    public void doAfterInit() {
        // Labels are only overwritten for non-empty values, so an empty or missing extra keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(career)) {
            mAhobbyTextJob.setText(career);
        }
        if (!TextUtils.isEmpty(education)) {
            mAhobbyTextEducation.setText(education);
        }
        if (!TextUtils.isEmpty(profile)) {
            maAhobbyTextProfile.setText(profile);
        } else {
            // Outside test mode an empty profile clears the label, so whatever text the layout
            // gives it is not shown. In test mode that text is kept.
            boolean testMode = DeviceUtils.isTestMode(this);
            if (!testMode) {
                maAhobbyTextProfile.setText("");
            }
        }
    }

    @Override
    @OnClick({R.id.ahobby_view_job, R.id.ahobby_view_education, R.id.ahobby_view_profile,
            R.id.ahobby_view_profile_edit_top, R.id.ahobby_btn_profile_edit_confirm})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ahobby_view_job) {
            // Job and education taps report a stat event before their picker opens.
            StatReporter.reportEvent3(4009, 8003, 2);
            try {
                showCareerPicker();
            } catch (JSONException e) {
                // A malformed career-info JSON is only printed; no picker opens and no message is
                // shown.
                e.printStackTrace();
            }
        } else if (id == R.id.ahobby_view_education) {
            StatReporter.reportEvent3(4009, 8003, 3);
            showEducationPicker();
        } else if (id == R.id.ahobby_view_profile) {
            showProfileEditor();
        } else if (id == R.id.ahobby_view_profile_edit_top) {
            onBack(null);
        } else if (id == R.id.ahobby_btn_profile_edit_confirm) {
            confirmProfileEdit();
        }
    }

    /**
     * Empty input keeps the editor open and shows a toast. Otherwise the editor closes, the text
     * is sent as the profile field with code 9, and the label is updated at once without waiting
     * for the response.
     */
    private void confirmProfileEdit() {
        String inputProfile = mAhobbyEditProfile.getText().toString();
        if (TextUtils.isEmpty(inputProfile)) {
            ToastUtils.showToast(this, "个人简介不能为空");
        } else {
            // The editor panel is visible here, so onBack hides it and the keyboard rather than
            // finishing the activity.
            onBack(null);
            saveField("profile", inputProfile, 9);
            maAhobbyTextProfile.setText(inputProfile);
        }
    }

    /**
     * 展示教育信息栏
     */
    private void showEducationPicker() {
        // If the list is not loaded yet, the tap only starts another load; the user has to tap
        // again once it arrives.
        if (careerEduList == null) {
            loadCareerEduList();
        } else {
            List<CareerEduBaseModel> listModels = careerEduList.getEduList();
            if (listModels != null) {

                // Single column filled from the education list; the chosen id and value come back
                // through onEducationPicked.
                PickerViewDialog pickerDialog = new PickerViewDialog(this, 3);
                pickerDialog.setColumns(new String[] { "" });
                pickerDialog.setupEducationPicker(listModels);
                pickerDialog.setButtonListener(
                        (educationId, educationValue) -> onEducationPicked(educationId, educationValue));
                DialogManager.addDialog(this, pickerDialog);
            }
        }
    }

    /**
     * An empty value means nothing was chosen: the label falls back to the last shown education
     * stored in preferences, or to the first list entry's value, and no save is sent. Otherwise
     * the id is saved with code 8. In both cases the shown value is stored as the new last shown
     * value.
     */
    final void onEducationPicked(String educationId, String educationValue) {
        if (TextUtils.isEmpty(educationValue)) {
            selectedEducation = (String) PrefsHelper.getValue(this, "key_edu_last_show_value", careerEduList.getEduList().get(0).getValue());
        } else {
            selectedEducation = educationValue;
            saveField("education", educationId, 8);
        }
        mAhobbyTextEducation.setText(selectedEducation.trim());
        PrefsHelper.putValue(this, "key_edu_last_show_value", selectedEducation);
    }

    /**
     * 选择职业
     */
    private void showCareerPicker() throws JSONException {
        if (careerEduList == null) {
            loadCareerEduList();
        } else {
            List<CareerEduListModel.CareerEduModel> careerList = careerEduList.getCareerList();
            // 判断职业分类列表是否为空
            if (careerList != null && careerEduList.getCareerInfoList() != null) {
                // The career info is serialized and reparsed so it can be looked up by first-level
                // id, each id mapping to an array of {id, value} items. Example: a category with
                // id A whose array holds two items gets a two-entry second-level list.
                String jsonStr = JsonUtils.toJson(careerEduList.getCareerInfoList());
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Fills every first-level category's second-level list before the picker is built.
                for (CareerEduListModel.CareerEduModel model : careerList) {
                    String careerModelId = model.getId();
                    List<CareerEduBaseModel> modelList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray(careerModelId);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CareerEduBaseModel careerEduBaseModel = new CareerEduBaseModel();
                            JSONObject itemJsonObj = jsonArray.getJSONObject(i);
                            careerEduBaseModel.setId(itemJsonObj.optString("id"));
                            careerEduBaseModel.setValue(itemJsonObj.optString("value"));
                            modelList.add(careerEduBaseModel);
                        }
                        model.setCareerEduBaseModelList(modelList);
                    } else {
                        // A category with no matching array ends the method, so no picker opens,
                        // even though earlier categories were already filled.
                        return;
                    }
                }

                // Two linked columns: the first is filled from the categories, and the callback
                // receives the second-level id and value.
                PickerViewDialog pickerDialog = new PickerViewDialog(this, 2);
                pickerDialog.setColumns(new String[] { "", "" });
                pickerDialog.setupJobFirstLevel(careerList);
                pickerDialog.setButtonListener(
                        (secondLevelId, secondLevelValue) -> onCareerPicked(careerList, secondLevelId, secondLevelValue));
                DialogManager.addDialog(this, pickerDialog);
            }
        }
    }

    /**
     * Same scheme as onEducationPicked. An empty value restores the last shown career from
     * preferences, defaulting to the first category's value, without saving. Otherwise the
     * second-level id is saved with code 7.
     */
    void onCareerPicked(List careerList, String secondLevelId, String secondLevelValue) {
        if (TextUtils.isEmpty(secondLevelValue)) {
            selectedCareer = (String) PrefsHelper.getValue(this, "key_career_last_show_value", ((CareerEduListModel.CareerEduModel) careerList.get(0)).getValue());
        } else {
            selectedCareer = secondLevelValue;
            saveField("career", secondLevelId, 7);
        }
        mAhobbyTextJob.setText(selectedCareer.trim());
        PrefsHelper.putValue(this, "key_career_last_show_value", selectedCareer);
    }

    private void showProfileEditor() {
        setProfileEditVisible(true);
    }

    /**
     * Opening fills the editor with the current label and puts the cursor at its end, so editing
     * starts from the shown text. Closing hides the keyboard.
     */
    private void setProfileEditVisible(boolean visible) {
        mAhobbyViewProfile.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            String profile = maAhobbyTextProfile.getText().toString();
            if (!TextUtils.isEmpty(profile)) {
                mAhobbyEditProfile.setText(profile);
                mAhobbyEditProfile.setSelection(profile.length());
            }
            AndroidUtils.toggleSoftInput(mAhobbyEditProfile.getContext());
            mAhobbyEditProfile.requestFocus();
        } else {
            AndroidUtils.hideKeyboard(this, mAhobbyEditProfile);
        }
    }

    /**
     * Sends one field plus the token as request 28. The response comes back through onResponse,
     * and requestCode only picks the toast message.
     */
    private void saveField(String fieldName, String fieldValue, int requestCode) {
        pendingRequestCode = requestCode;
        ParamsBuilder params = ParamsBuilder.create();
        params.add(fieldName, fieldValue);
        params.add("token", DeviceUtils.getToken(this));
        RequestManager.postDataSimple(this, 28, params.getPairs(), this);
    }

    private void loadCareerEduList() {
        ParamsBuilder params = ParamsBuilder.create();
        params.add("token", DeviceUtils.getToken(this));
        // Request 84 shows a progress dialog while loading; its result arrives in onResponse.
        RequestManager.postDataWithDialog(this, 84, params.getPairs(), this, true);
    }

    @Override
    public void onResponse(boolean successful, int status, int requestId, String errMsg, Object data) {
        // Requests are told apart only by id, so both flows share this one listener.
        if (requestId == 84) {
            onCareerEduLoaded(successful, status, (CareerEduListModel) data);
        } else if (requestId == 28) {
            onSaveResult(successful, status, data);
        }
    }

    private void onCareerEduLoaded(boolean successful, int status, CareerEduListModel data) {
        // A failed load leaves careerEduList unchanged, so the next picker tap retries the load.
        if (successful && status == 0) {
            careerEduList = data;
        }
    }

    private void onSaveResult(boolean successful, int status, Object data) {
        if (successful && status == 0) {
            String message = "";
            // Codes 7, 8 and 9 get the success text; any other code leaves the message empty.
            switch (pendingRequestCode) {
                case 7:
                case 8:
                case 9:
                    message = "设置成功";
                    break;
            }

            ToastUtils.showToast(this, message, ToastUtils.ToastType.SUCCESS);
        }
    }

    /**
     * Launches for a result. The extra keys here must match those read in readIntentExtras ("edu"
     * for education).
     */
    public static void start(Activity activity, String career, String education, String profile) {
        Bundle bundle = new Bundle();
        bundle.putString("career", career);
        bundle.putString("edu", education);
        bundle.putString("profile", profile);
        Router.build("/setting_profile_more")
                .with(bundle)
                .requestCode(REQUEST_CODE)
                .go(activity);
    }

    @Override
    public void onBack(View view) {
        // Back first closes an open profile editor; only a second back finishes. Finishing returns
        // the three shown label texts under the same keys used to launch.
        if (mAhobbyViewProfile.getVisibility() == View.VISIBLE) {
            setProfileEditVisible(false);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("career", mAhobbyTextJob.getText().toString());
            bundle.putString("edu", mAhobbyTextEducation.getText().toString());
            bundle.putString("profile", maAhobbyTextProfile.getText().toString());
            intent.putExtras(bundle);
            setResult(RESULT_CODE_SAVED, intent);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through onBack so the editor is closed before the activity.
        onBack(null);
    }
}
