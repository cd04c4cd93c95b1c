package com.norvarel.qukan.view.activity;

import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.view.fragment.AttentionFragment;

public class AttentionFragmentActivity extends BaseActivity implements BottomBarHelper.PlayerEventListener {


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
    protected void setContentLayout() {
        setContentView(R.layout.activity_attention_fragment);
    }

    @Override
    public void initData() {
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
