/*
 * Shows two buttons that each start a payment through `PayLauncher`, built with this activity and
 * a fixed type string ("2" or "4"). Views are bound after `setContentView`, because ButterKnife
 * looks them up in the content view, and the binder is released in `onDestroy`.
 */
package com.norvarel.qukan.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.pay.PayLauncher;

public class PayActivity extends FragmentActivity {

    private Unbinder unbinder;

    @BindView(R.id.aliPay)
    Button mAliPay;

    @BindView(R.id.WXPay)
    Button mWXPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        unbinder = ButterKnife.bind(this);
    }


    @OnClick({R.id.aliPay, R.id.WXPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aliPay:
                new PayLauncher(this, "2");
                break;
            case R.id.WXPay:
                new PayLauncher(this, "4");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound button fields after the activity is destroyed.
        unbinder.unbind();
    }
}
