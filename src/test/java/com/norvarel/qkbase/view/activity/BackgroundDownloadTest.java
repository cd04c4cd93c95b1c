package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.service.BackgroundDownloadApkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An update put off in the settings is downloaded in the background, and the next check offers to install it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundDownloadTest extends AppTestBase {

    @Test
    public void anUpdatePutOffIsDownloadedInTheBackgroundAndThenOfferedToInstall() throws Exception {
        // a device with its storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SettingActivity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.asetting_lin_checkupdate).performClick();
        Dialog offer = SettingsTest.dialogSaying("立即升级");
        SettingsTest.findText(offer.getWindow().getDecorView(), "暂不升级").performClick();

        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app()).getNextStartedService();
        while (!BackgroundDownloadApkService.class.getName().equals(download.getComponent().getClassName())) download = shadowOf(app()).getNextStartedService();
        ServiceController<BackgroundDownloadApkService> service = Robolectric.buildService(BackgroundDownloadApkService.class, download).create().startCommand(0, 1);
        waitFor("the download", () -> shadowOf(service.get()).isStoppedBySelf());

        settings.findViewById(R.id.asetting_lin_checkupdate).performClick();
        assertNotNull(SettingsTest.dialogSaying("立即安装"));
    }
}
