package com.norvarel.qkbase.view.activity.login;

import static com.norvarel.qkbase.view.activity.login.LoginTest.lastToast;
import static com.norvarel.qkbase.view.activity.login.LoginTest.logInAs;
import static com.norvarel.qkbase.view.activity.login.LoginTest.started;
import static com.norvarel.qkbase.view.activity.login.LoginTest.tap;
import static com.norvarel.qkbase.view.activity.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.SettingActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.ServerLog;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountException;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Modify password from settings: SMS code to the member's phone, new password; the old one no longer logs in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModifyPasswordTest extends AppTestBase {

    @Before
    public void logIn() {
        ServerLog.listen();
        logInAs("13800000001", "test1234");
    }

    @Test
    public void theTextedCodeSetsANewPasswordAndTheOldOneNoLongerLogsIn() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.fperson_top_menu_setting_view));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().visible().get();
        tap(settings.findViewById(R.id.asetting_lin_pwd));
        V2ModifyPwdActivity modify = Robolectric.buildActivity(V2ModifyPwdActivity.class, started(settings, V2ModifyPwdActivity.class)).setup().visible().get();

        View root = modify.getWindow().getDecorView();
        assertNotNull(findText(root, "修改密码"));
        assertNotNull(findText(root, "当前手机号  138****0001"));
        writePng(root, new File("target/screens/modify_password.png"));
        tap(root.findViewById(R.id.tv_get_captcha));
        waitFor("the code", () -> "验证码已发送".equals(lastToast()) && ServerLog.smsCode("13800000001") != null);
        type(root, R.id.edt_modify_sms_captcha, ServerLog.smsCode("13800000001"));
        type(root, R.id.edt_modify_sms_new_pwd, "abc");
        tap(root.findViewById(R.id.btn_confirm));
        assertEquals("密码长度太短，至少6位", lastToast());

        type(root, R.id.edt_modify_sms_new_pwd, "changed99");
        tap(root.findViewById(R.id.btn_confirm));
        waitFor("the change", () -> "密码修改成功".equals(lastToast()));
        // logged out, back on the main screen, which opens the login page
        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
        assertEquals("qtt://login", started(modify, MainActivity.class).getStringExtra("_destination"));

        try {
            logInAs("13800000001", "test1234");
            throw new AssertionError("the old password still logs in");
        } catch (RuntimeException refused) {
            assertTrue(String.valueOf(refused.getCause()), refused.getCause() instanceof AccountException
                    && refused.getCause().getMessage().contains("密码错误"));
        }
        assertEquals("13800000001", logInAs("13800000001", "changed99").getTelephone());
    }
}
