package com.norvarel.qkbase.view.activity.login;

import static com.norvarel.qkbase.view.activity.login.LoginTest.lastToast;
import static com.norvarel.qkbase.view.activity.login.LoginTest.openLoginFromMyTab;
import static com.norvarel.qkbase.view.activity.login.LoginTest.page;
import static com.norvarel.qkbase.view.activity.login.LoginTest.tap;
import static com.norvarel.qkbase.view.activity.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvarel.qkbase.view.dialog.V2GraphVerification;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.ServerLog;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Login by SMS code from the login screen's phone page: a new phone is registered; the image captcha when the server asks for it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsLoginTest extends AppTestBase {

    @Before
    public void startAsGuest() {
        ServerLog.listen();
        AccountManager.getInstance().logout(app());
    }

    @Test
    public void aNewPhoneLogsInWithTheTextedCodeAndIsRegistered() throws Exception {
        V2MainLoginActivity login = openLoginFromMyTab();
        askForCode(login, "13900000011");
        View root = login.getWindow().getDecorView();
        assertNotNull(findText(root, "输入验证码"));
        assertNotNull(findText(root, "验证码已发送至13900000011"));
        waitFor("the countdown", () -> findText(root, "后可重新发送") != null);
        writePng(root, new File("target/screens/login_sms_code.png"));

        String code = ServerLog.smsCode("13900000011");
        enterCode(root, code.equals("0000") ? "1111" : "0000");
        waitFor("the server's message", () -> "验证码错误或已过期".equals(lastToast()));
        waitFor("the boxes cleared", () -> TextUtils.isEmpty(((EditText) root.findViewById(R.id.edt_captcha_4)).getText()));

        enterCode(root, code);
        waitFor("the login", () -> !TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
        UserModel user = AccountManager.getInstance().getUser(app());
        assertEquals("13900000011", user.getTelephone());
        assertEquals("用户0011", user.getNickname());
        assertEquals(1, user.getIsFirst());
    }

    @Test
    public void afterThreeSendsTheImageCaptchaIsAskedAndTheCodeIsSentAfterIt() throws Exception {
        V2MainLoginActivity login = openLoginFromMyTab();
        View root = login.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            askForCode(login, "13900000012");
            waitFor("the send", () -> "验证码已发送".equals(lastToast()));
            tap(root.findViewById(R.id.tv_last_step));
        }
        askForCode(login, "13900000012");
        waitFor("the image captcha", () -> ShadowDialog.getLatestDialog() instanceof V2GraphVerification
                && ServerLog.imageCode() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertNotNull(findText(window, "请输入图形验证码"));
        waitFor("the image", () -> ((android.widget.ImageView) window.findViewById(R.id.iv_code)).getDrawable() != null);
        writePng(window, new File("target/screens/image_captcha.png"));

        String before = ServerLog.smsCode("13900000012");
        EditText input = (EditText) ((ViewGroup) window.findViewById(R.id.rpv_normal)).getChildAt(0);
        input.setText(ServerLog.imageCode());
        waitFor("the code sent", () -> !dialog.isShowing() && !ServerLog.smsCode("13900000012").equals(before));

        enterCode(root, ServerLog.smsCode("13900000012"));
        waitFor("the login", () -> "13900000012".equals(AccountManager.getInstance().getUser(app()).getTelephone()));
    }

    /** Types the phone on the phone page and taps 获取验证码: the code page opens and the server texts a code. */
    private static void askForCode(V2MainLoginActivity login, String telephone) throws Exception {
        View phonePage = page(login, R.id.tv_get_captcha);
        type(phonePage, R.id.ll_captcha, telephone);
        int sent = server.hits("/captcha/getSmsCaptcha");
        tap(phonePage.findViewById(R.id.tv_get_captcha));
        waitFor("the SMS request", () -> server.hits("/captcha/getSmsCaptcha") > sent);
        assertTrue(login.getWindow().getDecorView().findViewById(R.id.edt_captcha_1).isShown());
    }

    /** Types the four digits, as a user does after the screen has settled (the page ignores a code 400 ms after the last reply). */
    private static void enterCode(View root, String code) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int[] boxes = {R.id.edt_captcha_1, R.id.edt_captcha_2, R.id.edt_captcha_3, R.id.edt_captcha_4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) root.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }
}
