/*
 * Shows five fixed age ranges, lets the user select exactly one, and only then enables the
 * continue button. Continuing stores the chosen label in the incoming extras and opens
 * UserFirstInterestActivity with them. The back key does nothing here.
 */
package com.norvarel.qkbase.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.model.RedOrCoinModel;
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

    /**
     * Indexes match ageLabels and the cases in onClick.
     */
    OvalBorderTextView[] ageViews;

    private Bundle extras;

    /**
     * Stays -1 until a tap. The button is disabled until then, so submitting through the UI never
     * reads -1.
     */
    private int selectedIndex = -1;
    private String[] ageLabels = {"18岁以下", "18-24岁", "25-40岁", "41-60岁", "60岁以上"};

    @Override
    public int getPageId() {
        return 4042;
    }

    @Override
    protected void resolvePushEvent() {

    }

    @Override
    public void doBeforeInit() {
        if (null != getIntent()) {
            extras = getIntent().getExtras();
        }
        // Guarantees a bundle for the submit branch to write into.
        if (extras == null) {
            extras = new Bundle();
        }
    }

    @Override
    protected void initSlide() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_first_age;
    }

    @Override
    public void initWidgets() {
        super.initWidgets();

        ageViews = new OvalBorderTextView[]{mAufaOvtv0, mAufaOvtv1, mAufaOvtv2, mAufaOvtv3, mAufaOvtv4};
        // Re-enabled only by selectAge.
        mAufaBtn.setEnabled(false);
        for (int i = 0; i < ageViews.length; i++) {
            ageViews[i].setText(ageLabels[i]);
        }
    }


    /**
     * Clears every view's selection first, so only one option is ever shown as selected.
     */
    private void selectAge(int index) {

        for (OvalBorderTextView ageView : ageViews) {
            ageView.setSelected(false);
        }
        selectedIndex = index;
        ageViews[selectedIndex].setSelected(true);

        mAufaBtn.setEnabled(true);
    }

    @OnClick({R.id.aufa_ovtv_0, R.id.aufa_ovtv_1, R.id.aufa_ovtv_2, R.id.aufa_ovtv_3, R.id.aufa_ovtv_4, R.id.aufa_btn})
    public void onClick(View view) {
        switch (view.getId()) {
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
                // Stores the label text, not the number; for example, index 1 stores "18-24岁".
                extras.putString("field_user_age_index", ageLabels[selectedIndex]);
                startActivity(UserFirstInterestActivity.class, extras);
                break;
        }
    }

    /**
     * Empty on purpose: back presses are swallowed, so the user cannot leave this step that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void addRedEnvelopeView(RedOrCoinModel model) {

    }
}
