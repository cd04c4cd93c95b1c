package com.norvarel.qkbase.view.activity.login;

import static com.norvarel.qkbase.view.activity.login.LoginTest.lastToast;
import static com.norvarel.qkbase.view.activity.login.LoginTest.openLoginFromMyTab;
import static com.norvarel.qkbase.view.activity.login.LoginTest.page;
import static com.norvarel.qkbase.view.activity.login.LoginTest.tap;
import static com.norvarel.qkbase.view.activity.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.ServerLog;
import com.norvarel.qukan.lib.AccountManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Find password from the password page's 忘记密码: SMS code, new password, then logged in with it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindPasswordTest extends AppTestBase {

    @Before
    public void startAsGuest() {
        ServerLog.listen();
        AccountManager.getInstance().logout(app());
    }

    @Test
    public void aTextedCodeSetsANewPasswordThatLogsIn() throws Exception {
        V2FindPwdActivity find = openFindPassword("13800000002");
        View root = find.getWindow().getDecorView();
        assertEquals("13800000002", ((android.widget.EditText) root.findViewById(R.id.edt_find_phone)).getText().toString());
        writePng(root, new File("target/screens/find_password.png"));

        tap(root.findViewById(R.id.tv_get_captcha));
        waitFor("the code", () -> "验证码已发送".equals(lastToast()) && ServerLog.smsCode("13800000002") != null);
        assertNotNull(findText(root, "s后重发"));
        type(root, R.id.edt_find_new_pwd, "newpass88");
        tap(root.findViewById(R.id.btn_confirm));
        assertEquals("验证码不能为空", lastToast());

        type(root, R.id.edt_find_captcha, ServerLog.smsCode("13800000002"));
        tap(root.findViewById(R.id.btn_confirm));
        waitFor("the login with the new password",
                () -> "13800000002".equals(AccountManager.getInstance().getUser(app()).getTelephone()));
    }

    @Test
    public void anUnregisteredPhoneOffersQuickLogin() throws Exception {
        V2FindPwdActivity find = openFindPassword("");
        View root = find.getWindow().getDecorView();
        type(root, R.id.edt_find_phone, "13900000077");
        tap(root.findViewById(R.id.tv_get_captcha));
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号未注册") != null);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "快速登录"));
        assertNull(ServerLog.smsCode("13900000077"));
    }

    /** The password page's 忘记密码, with the phone typed there (or none). */
    private static V2FindPwdActivity openFindPassword(String telephone) throws Exception {
        V2MainLoginActivity login = openLoginFromMyTab();
        tap(page(login, R.id.tv_get_captcha).findViewById(R.id.btn_login_switch));
        View account = page(login, R.id.edt_login_pwd);
        type(account, R.id.ll_captcha, telephone);
        tap(account.findViewById(R.id.tv_find_pwd));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(V2FindPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(V2FindPwdActivity.class, next).setup().visible().get();
    }
}
