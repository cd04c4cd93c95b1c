/*
 * Screen with two payment buttons. Butter Knife binds them in onCreate and unbinds them in
 * onDestroy. Each click creates a PayHelper for this activity with a fixed code, "2" or "4".
 */
package com.norvarel.qkbase.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.pay.PayHelper;

public class PayActivity extends FragmentActivity {

    @BindView(R.id.aliPay)
    Button mAliPay;
    @BindView(R.id.WXPay)
    Button mWXPay;
    private Unbinder unbinder;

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
                // The helper is not stored, so whatever it does must start from its constructor.
                new PayHelper(PayActivity.this,"2");

                break;
            case R.id.WXPay:
                new PayHelper(PayActivity.this,"4");

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings and click listeners that ButterKnife.bind set up in onCreate.
        unbinder.unbind();
    }

}
