package com.norvarel.qkbase.view.activity.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基础接口: BaseActivity.onCreate 依次调用 doBeforeInit, getLayoutId, initWidgets, setListener, doAfterInit.
 */
public interface IBaseActivity {

    int getLayoutId();

    void doBeforeInit();

    void initWidgets();

    void setListener();

    void doAfterInit();

    void startActivity(Class<? extends Activity> activity);

    void startActivity(Class<? extends Activity> activity, Bundle params);

    void startActivity4Res(Class<? extends Activity> activity, int requestCode);

    void startActivity4Res(Class<? extends Activity> activity, int requestCode, Bundle params);

    boolean getActivityShow();

    void setActivityShow(boolean isShow);

    void dialogIsShow();

    void dialogCancelClick();

    void dialogConfirmClick();
}
