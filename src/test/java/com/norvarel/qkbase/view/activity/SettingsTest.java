package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.DownloadDialog;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/** Settings from the My tab, as member 13800000001: cache, pages, update check and download. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest extends AppTestBase {

    /** The main screen that openSettings started. */
    static MainActivity main;

    /** Logs in as LoginTest does, starts the app from the launcher and opens settings from the My tab's 设置 in the top bar. */
    static SettingActivity openSettings() throws Exception {
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        logInOn(login, "13800000001", "test1234");
        main = launch();
        main.findViewById(R.id.amain_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fperson_top_menu_setting_view).performClick();
        return next(SettingActivity.class);
    }

    /** Builds the page that the app started, from the intent that started it. */
    static <T extends Activity> T next(Class<T> page) {
        return Robolectric.buildActivity(page, started(page)).setup().visible().get();
    }

    /** The intent that started page last; all started so far are taken off the queue. */
    static Intent started(Class<?> page) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(page.getName())) found = i;
        }
        assertNotNull(page.getSimpleName() + " not started", found);
        return found;
    }

    static boolean toastSays(String part) {
        return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && findText(ShadowToast.getLatestToast().getView(), part) != null;
    }

    static Dialog dialogSaying(String part) throws Exception {
        waitFor("a dialog with " + part, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), part) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void clearingTheCacheLowersItsSizeAndTheRowsOpenTheirPages() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "page.cache"))) {
            out.write(new byte[64 * 1024]);
        }
        SettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        TextView cache = settings.findViewById(R.id.asetting_text_cache);
        String before = cache.getText().toString();
        writePng(root, new File("target/screens/settings.png"));
        assertNotNull(findText(root, "清除缓存"));

        settings.findViewById(R.id.asetting_lin_clean).performClick();
        waitFor("the cache cleared", () -> toastSays("已清理"));
        assertNotEquals(before, cache.getText().toString());
        assertTrue(cache.getText().toString(), cache.getText().toString().startsWith("0"));

        settings.findViewById(R.id.asetting_lin_protocol).performClick();
        assertTrue(started(WebActivity.class).getStringExtra("field_url").contains("/h5/protocol.html"));
        settings.findViewById(R.id.asetting_lin_feedback).performClick();
        assertTrue(started(WebActivity.class).getStringExtra("field_url").contains("/h5/feedback.html"));
    }

    @Test
    public void theChosenFontSizeIsKeptForTheNextVisit() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_fontsize).performClick();
        FontSizeActivity font = next(FontSizeActivity.class);
        assertTrue(font.findViewById(R.id.vpndf_text_size_normal).isSelected());
        font.findViewById(R.id.vpndf_text_size_big).performClick();
        writePng(font.getWindow().getDecorView(), new File("target/screens/font_size.png"));
        font.findViewById(R.id.vpndf_btn_cancel).performClick();
        assertTrue(font.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // a tap takes its time: the click guard opens again

        settings.findViewById(R.id.asetting_lin_fontsize).performClick();
        FontSizeActivity again = next(FontSizeActivity.class);
        assertTrue(again.findViewById(R.id.vpndf_text_size_big).isSelected());
        assertTrue(!again.findViewById(R.id.vpndf_text_size_normal).isSelected());
    }

    @Test
    public void theNotificationRowOpensAndroidsSwitchAndShowsItsState() throws Exception {
        android.app.NotificationManager notifications = app().getSystemService(android.app.NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.asetting_lin_label).getVisibility());

        settings.findViewById(R.id.asetting_lin_notifysetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent system = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if ("android.settings.APP_NOTIFICATION_SETTINGS".equals(i.getAction())) system = i;
        }
        assertEquals(app().getPackageName(), system.getStringExtra("app_package"));

        // the member turns notifications on in Android's page and comes back
        shadowOf(notifications).setNotificationsEnabled(true);
        new android.app.Instrumentation().callActivityOnResume(settings);
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.asetting_lin_label).getVisibility());
    }

    @Test
    public void anUpdateIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_checkupdate).performClick();
        Dialog offer = dialogSaying("版本更新");
        assertNotNull(findText(offer.getWindow().getDecorView(), "修复已知问题"));
        writePng(offer.getWindow().getDecorView(), new File("target/screens/update_offer.png"));

        findText(offer.getWindow().getDecorView(), "立即升级").performClick();
        waitFor("the installer", () -> {
            Intent install = shadowOf(app()).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        });
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        String apk = install.getData().getPath();
        assertEquals(new String(Files.readAllBytes(Paths.get(apk)), StandardCharsets.UTF_8).split("\n")[0], "stand-in package 30004000");
    }

    @Test
    public void aCancelledUpdateDownloadIsNotInstalled() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_checkupdate).performClick();
        findText(dialogSaying("版本更新").getWindow().getDecorView(), "立即升级").performClick();
        // the member cancels the download at once, before the package has come in: the button's own
        // handler, as the click guard of the tap just made holds a second tap of the same moment
        ((DownloadDialog) ShadowDialog.getLatestDialog()).onClick();
        java.lang.reflect.Field field = com.norvarel.qukan.utils.network.RequestManager.class.getDeclaredField("downloadingUrls");
        field.setAccessible(true);
        java.util.List<?> downloading = (java.util.List<?>) field.get(null);
        waitFor("the download to end", downloading::isEmpty);
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }

    @Test
    public void withoutANewerVersionTheCheckSaysTheAppIsUpToDate() throws Exception {
        // the server's newest release is this app's own version
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("app_update").addProperty("new_version", 30003900);
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("stubs.server.data", file.getPath());
        try {
            server = ApiServer.start(0);
        } finally {
            System.clearProperty("stubs.server.data");
        }
        PrefsHelper.putValue(app(), "key_test_host", "127.0.0.1:" + server.port());

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_checkupdate).performClick();
        writePng(dialogSaying("您已是最新版本").getWindow().getDecorView(), new File("target/screens/update_none.png"));
    }

    @Test
    public void aLogThatCannotBeUploadedEndsTheUploadWithItsFailure() throws Exception {
        // today's log is there but empty, which the server refuses
        File log = new File(AppConstants.LOG_DIR + TimeUtils.formatDateMillis(System.currentTimeMillis()));
        log.getParentFile().mkdirs();
        log.createNewFile();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_report).performClick();
        waitFor("the upload failed", () -> toastSays("上传失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
