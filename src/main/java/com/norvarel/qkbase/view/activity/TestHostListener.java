/*
 * Click listener for a host-choice dialog that saves the tapped entry of hosts to preferences
 * under key_test_host.
 */
package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;

import com.norvarel.qukan.utils.PrefsHelper;

class TestHostListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final String[] hosts;

    TestHostListener(SettingActivity activity, String[] hosts) {
        this.activity = activity;
        this.hosts = hosts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index and must lie within hosts.
        PrefsHelper.putValue(this.activity, "key_test_host", this.hosts[which]);
    }
}
