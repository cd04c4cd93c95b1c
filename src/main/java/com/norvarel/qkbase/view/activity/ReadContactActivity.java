package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvarel.qkbase.view.dialog.ReadContactDialog;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.model.ContactModel;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

/**
 * 上传通讯录: 取得读联系人权限后读取通讯录, 通过请求38同步到服务端, 然后关闭
 */
public class ReadContactActivity extends BaseActivity implements RequestManager.ResponseListener {
    private static final int REQUEST_READ_CONTACTS = 1;

    private ReadContactDialog dialog;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initSlide() {
    }

    @Override
    public void doAfterInit() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            syncContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            syncContacts();
        } else {
            finish();
        }
    }

    private void syncContacts() {
        dialog = new ReadContactDialog(this);
        dialog.show();
        QKApp.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<ContactModel> contacts = AndroidUtils.getContacts(ReadContactActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.fetchData(ReadContactActivity.this, 38,
                                ParamsBuilder.create()
                                        .add("token", DeviceUtils.getToken(ReadContactActivity.this))
                                        .add("contacts", JsonUtils.toJson(contacts))
                                        .getPairs(), ReadContactActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void onResponse(boolean isOk, int code, int reqId, String msg, Object obj) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }
}
