package com.norvarel.qukan.service;

import static com.norvarel.qkbase.view.activity.login.LoginTest.logInAs;
import static com.norvarel.qkbase.view.activity.login.LoginTest.started;
import static com.norvarel.qkbase.view.activity.login.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.SettingActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logout from settings' 退出登录: the member is cleared, the server drops the token, the My tab shows a guest. */
public class LogoutTest extends AppTestBase {

    @Test
    public void exitInSettingsLogsOutAndTheMyTabShowsAGuest() throws Exception {
        String token = logInAs("13800000002", "test5678").getToken();
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.fperson_top_menu_setting_view));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().visible().get();
        View exit = settings.findViewById(R.id.asetting_btn_exit);
        assertNotNull(findText(exit, "退出登录"));
        tap(exit);

        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
        Intent service;
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!LogoutService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(token, service.getStringExtra("field_user_token"));
        new LogoutService().onHandleIntent(service);
        assertEquals(1, server.hits("/member/logout"));

        Intent home = started(settings, MainActivity.class);
        MainActivity guest = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
        guest.findViewById(R.id.amain_btn_person).performClick();
        waitFor("the guest's My tab", () -> findText(guest.findViewById(R.id.tv_person_name), "立即登录") != null);
    }
}
