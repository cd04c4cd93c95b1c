/*
 * Dialog click handler that stores the host chosen by list index under the "key_test_host"
 * preference; which must be a valid index into hosts.
 */
package com.norvarel.qukan.view.activity;

import android.content.DialogInterface;

import com.norvarel.qukan.utils.SpUtils;

class TestHostListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;
    final String[] hosts;

    TestHostListener(SettingActivity activity, String[] hosts) {
        this.activity = activity;
        this.hosts = hosts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SpUtils.putString(activity, "key_test_host", hosts[which]);
    }
}
