/*
 * Generic host activity that reads a fragment class name from the "_fragment" extra, instantiates
 * it by reflection and places it in the scheme_main container. SchemeRouter's default interceptor
 * fills that extra from the route entry's fragment class. When the name is missing or loading
 * fails, a centered text view with an error code is shown instead of a fragment.
 */
package com.norvarel.qukan.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.BaseActivity;

public class SchemeActivity extends BaseActivity {

    private static final String TAG = "SchemeActivity";

    private String fragmentName;

    @Override
    public int getPageId() {
        return 4046;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero means success. 202 marks a missing name, and 211 marks a failed load or
        // instantiation. A nonzero code skips the reflection step.
        int errorCode = 0;

        Intent intent = getIntent();
        fragmentName = intent.getStringExtra("_fragment");

        Fragment target = null;

        if (TextUtils.isEmpty(fragmentName)) {
            errorCode = 202;
        }

        Exception ex = null;

        // The class needs a public no-argument constructor. A class that is not a Fragment fails
        // the cast and is also reported as 211.
        if (errorCode == 0) try {

            ClassLoader classLoader = getClassLoader();

            Class<?> targetClazz = classLoader.loadClass(fragmentName);
            target = (Fragment) targetClazz.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 211;
            ex = e;
        }

        FrameLayout layout = (FrameLayout) findViewById(R.id.scheme_main);

        if (errorCode != 0) {
            TextView tv = new TextView(this);
            tv.setText("无法载入页面 #" + errorCode);

            // ex is only set on the 211 path, so for code 202 the appended text is the word null.
            tv.append("\n" + ex);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            tv.setLayoutParams(lp);

            layout.addView(tv);
        } else {

            // Skips the transaction if the activity is already finishing; commitAllowingStateLoss
            // lets the commit proceed even after state has been saved.
            if (!isFinishing()) {

                FragmentManager manager = getSupportFragmentManager();

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.scheme_main, target);

                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scheme;
    }


    /**
     * Calls cleanup before the framework's finish runs.
     */
    @Override
    public void finish() {
        cleanup();
        super.finish();
    }

    /**
     * Empty here; subclasses may override it, and finish calls it before super.finish.
     */
    protected void cleanup() {
    }

}
