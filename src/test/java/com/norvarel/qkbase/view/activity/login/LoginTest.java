package com.norvarel.qkbase.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen as a guest reaches it from the My tab: password login against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppTestBase {

    /** Each test starts as a guest: the account manager keeps its member in memory across tests. */
    @Before
    public void startAsGuest() {
        AccountManager.getInstance().logout(app());
    }

    @Test
    public void typingPhoneAndPasswordAndTappingLoginStoresTheMember() throws Exception {
        V2MainLoginActivity login = openLoginFromMyTab();
        View root = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        writePng(root, new File("target/screens/login.png"));
        for (String word : new String[]{"登录", "手机号登录", "获取验证码", "我已阅读并同意", "「示例应用用户协议」", "密码登录"}) {
            assertTrue(word + " in " + texts, texts.contains(word));
        }
        assertEquals("请输入手机号", String.valueOf(((EditText) page(login, R.id.tv_get_captcha).findViewById(R.id.ll_captcha)).getHint()));

        tap(page(login, R.id.tv_get_captcha).findViewById(R.id.btn_login_switch)); // to the password page
        View account = page(login, R.id.edt_login_pwd);
        assertEquals(LoginPagerAdapter.TYPE_ACCOUNT, login.vpLogin.getCurrentItem());
        type(account, R.id.ll_captcha, "13800000001");
        type(account, R.id.edt_login_pwd, "test1234");
        tap(account.findViewById(R.id.btn_confirm));
        waitFor("the login", () -> !TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));

        UserModel user = AccountManager.getInstance().getUser(app());
        assertEquals("13800000001", user.getTelephone());
        // kept for the next start of the app
        assertTrue(((String) PrefsHelper.getValue(app(), "key_user_model", "")).contains(user.getToken()));
        // opened from the My tab without a judge extra, the login goes on to the main screen
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPasswordAndAWrongOneShowTheCodesMessages() throws Exception {
        V2MainLoginActivity login = openLoginFromMyTab();
        tap(page(login, R.id.tv_get_captcha).findViewById(R.id.btn_login_switch));
        View account = page(login, R.id.edt_login_pwd);
        type(account, R.id.ll_captcha, "13800000001");
        tap(account.findViewById(R.id.btn_confirm));
        assertEquals("密码不能为空", lastToast());

        type(account, R.id.edt_login_pwd, "wrong-password");
        tap(account.findViewById(R.id.btn_confirm));
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码错误") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "找回密码"));
        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
    }

    /** Logs a test member in through the app's own password login (as the login page sends it), for jobs that start logged in. */
    public static UserModel logInAs(String telephone, String password) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create().add("telephone", telephone).add("password", password).build();
        String qdata = RequestManager.encodeParams(params, true);
        return AccountManager.getInstance().loginByPassword(app(), ParamsBuilder.create().add("qdata", qdata).build()).blockingGet();
    }

    /** The My tab's 立即登录 as a guest taps it. */
    static V2MainLoginActivity openLoginFromMyTab() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.tv_person_name));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), next.getComponent().getClassName());
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The intent of the next activity of this class that the app started (other starts, such as web pages, are passed over). */
    public static Intent started(android.app.Activity from, Class<?> cls) {
        List<Intent> others = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; others.add(next)) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("no start of " + cls.getSimpleName() + " but " + others);
    }

    /** Taps after the app's fast-click guard has let the last tap go. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(510); // FastClickGuard reads the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View page, int id, String text) {
        EditText field = page.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The login page that holds the marker view (the password page holds edt_login_pwd, the phone page tv_get_captcha). */
    static View page(V2MainLoginActivity login, int marker) {
        for (int i = 0; i < login.vpLogin.getChildCount(); i++) {
            if (login.vpLogin.getChildAt(i).findViewById(marker) != null) return login.vpLogin.getChildAt(i);
        }
        throw new AssertionError("no page with " + marker);
    }

    /** The text of the last toast shown, or null before any. */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        android.widget.TextView text = findText(ShadowToast.getLatestToast().getView(), "");
        return String.valueOf(text.getText());
    }
}
