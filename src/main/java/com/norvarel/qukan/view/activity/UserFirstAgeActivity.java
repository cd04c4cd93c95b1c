/*
 * Onboarding screen where the user picks one of five age ranges. initViews labels the five oval
 * views from ageLabels and disables the button. Each click on an age view goes through selectAge,
 * which keeps exactly one view selected and enables the button. Pressing the button stores the
 * chosen label in the incoming extras and opens UserFirstInterestActivity with them. Back presses
 * are swallowed, so the button is the only way forward.
 */
package com.norvarel.qukan.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.widgets.OvalBorderTextView;

@Deprecated
public class UserFirstAgeActivity extends BaseActivity {
    @BindView(R.id.aufa_ovtv_0)
    OvalBorderTextView mAufaOvtv0;
    @BindView(R.id.aufa_ovtv_1)
    OvalBorderTextView mAufaOvtv1;
    @BindView(R.id.aufa_ovtv_2)
    OvalBorderTextView mAufaOvtv2;
    @BindView(R.id.aufa_ovtv_3)
    OvalBorderTextView mAufaOvtv3;
    @BindView(R.id.aufa_ovtv_4)
    OvalBorderTextView mAufaOvtv4;
    @BindView(R.id.aufa_btn)
    Button mAufaBtn;

    private Bundle extras;

    /**
     * Parallel to ageViews: the label at index i is shown on, and saved for, the view at index i.
     */
    private String[] ageLabels = {"18岁以下", "18-24岁", "25-40岁", "41-60岁", "60岁以上"};
    OvalBorderTextView[] ageViews;
    /**
     * -1 means nothing is chosen yet. The button stays disabled until selectAge runs, so the -1
     * never reaches ageLabels in onClick.
     */
    private int selectedIndex = -1;

    @Override
    public int getPageId() {
        return 4042;
    }

    @Override
    public void readExtras() {
        if (getIntent() != null) extras = getIntent().getExtras();
        // Makes sure extras is non-null, so onClick can put values into it even when the screen
        // was opened without extras.
        if (extras == null) extras = new Bundle();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPushMessage(JPushModel pushModel) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_first_age;
    }

    @Override
    public void initViews() {
        super.initViews();
        ageViews = new OvalBorderTextView[]{mAufaOvtv0, mAufaOvtv1, mAufaOvtv2, mAufaOvtv3, mAufaOvtv4};
        mAufaBtn.setEnabled(false);

        for (int i = 0; i < ageViews.length; i++) {
            ageViews[i].setText(ageLabels[i]);
        }
    }

    private void selectAge(int index) {
        // Clearing every view first keeps the selection single: picking view 3 after view 1 leaves
        // only view 3 selected.
        for (OvalBorderTextView ageView : ageViews) ageView.setSelected(false);
        selectedIndex = index;
        ageViews[index].setSelected(true);
        mAufaBtn.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.aufa_ovtv_0, R.id.aufa_ovtv_1, R.id.aufa_ovtv_2, R.id.aufa_ovtv_3, R.id.aufa_ovtv_4, R.id.aufa_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aufa_ovtv_0:
                selectAge(0);
                break;
            case R.id.aufa_ovtv_1:
                selectAge(1);
                break;
            case R.id.aufa_ovtv_2:
                selectAge(2);
                break;
            case R.id.aufa_ovtv_3:
                selectAge(3);
                break;
            case R.id.aufa_ovtv_4:
                selectAge(4);
                break;
            case R.id.aufa_btn:
                // The stored value is the label text, not the number: choosing view 2 puts
                // "25-40岁" under this key.
                extras.putString("field_user_age_index", ageLabels[selectedIndex]);
                openActivity(UserFirstInterestActivity.class, extras);
                break;
            default:
                break;
        }
    }
}
