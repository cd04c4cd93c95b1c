package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;

/**
 * 分享中转页: 按 field_type 把标题和链接分享到微信好友、朋友圈、QQ, 其他类型或 field_is_direct 时用系统分享, 然后关闭.
 */
public class ShareActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initSlide() {
    }

    @Override
    public void doAfterInit() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        String title = extras.getString("field_title", "");
        String url = extras.getString("field_url", "");
        String content = TextUtils.isEmpty(url) ? title : title + "\n" + url;
        int type = extras.getInt("field_type");
        if (extras.getBoolean("field_is_direct") || type == ShareToolFragment.TYPE_QZONE || type <= 0 || type > ShareToolFragment.TYPE_QQ) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(intent, "分享到"));
        } else if (type == ShareToolFragment.TYPE_QQ) {
            ShareHelper.shareTextToApp(this, 1, content);
        } else if (type == ShareToolFragment.TYPE_WECHAT) {
            ShareHelper.shareTextToApp(this, 2, content);
        } else {
            ShareHelper.shareTextToApp(this, 3, content);
        }
        finish();
    }

    /**
     * 分享过程中的对话框按返回键时关闭本页
     */
    boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }
}
