/*
 * Shows an AttentionFragment inside a bare activity. getLayoutId returns 0, and initContentView
 * sets the activity_attention_fragment layout directly. doAfterInit then puts a new
 * AttentionFragment into the ll_attention_content container, and getPageName supplies "attention"
 * for page reporting.
 */
package com.norvarel.qukan.content.view.activity;

import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvarel.qukan.R;
import com.norvarel.qkbase.report.page.PageReport;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.content.view.fragment.AttentionFragment;

public class AttentionFragmentActivity extends BaseActivity implements PageReport.PageNameProvider {


    @BindView(R.id.ll_attention_content)
    LinearLayout mLlAttentionContent;

    @Override
    public int getPageId() {
        return 4016;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_attention_fragment);
    }

    @Override
    public void doAfterInit() {
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, but the change may then be lost when that state is restored.
        AttentionFragment attentionFragment = new AttentionFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ll_attention_content,attentionFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        return "attention";
    }
}
