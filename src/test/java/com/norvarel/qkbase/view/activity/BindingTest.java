package com.norvarel.qkbase.view.activity;

import static com.norvarel.qkbase.view.activity.login.LoginTest.lastToast;
import static com.norvarel.qkbase.view.activity.login.LoginTest.logInAs;
import static com.norvarel.qkbase.view.activity.login.LoginTest.started;
import static com.norvarel.qkbase.view.activity.login.LoginTest.tap;
import static com.norvarel.qkbase.view.activity.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.ServerLog;
import com.norvarel.qukan.lib.AccountManager;

import com.norvarel.qukan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile page's bindings: change the bound phone by SMS code; WeChat and Alipay through their SDKs, whose apps this machine lacks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindingTest extends AppTestBase {

    @Before
    public void logIn() {
        ServerLog.listen();
        logInAs("13800000001", "test1234");
    }

    @Test
    public void theBoundPhoneChangesToANewOneWithItsTextedCode() throws Exception {
        HobbySettingActivity profile = openProfile();
        TextView phoneRow = profile.findViewById(R.id.ahobby_text_phone);
        assertEquals("138****0001", phoneRow.getText().toString());
        tap(profile.findViewById(R.id.ahobby_view_phone));
        Intent change = started(profile, ChangeBindPhonenumActivity.class);
        ChangeBindPhonenumActivity page = Robolectric.buildActivity(ChangeBindPhonenumActivity.class, change).setup().visible().get();
        View root = page.getWindow().getDecorView();
        assertNotNull(findText(root, "更换绑定手机"));
        writePng(root, new File("target/screens/change_phone.png"));

        type(root, R.id.edt_login_tel_change, "13900000031");
        tap(root.findViewById(R.id.tv_get_captcha_change));
        waitFor("the code", () -> "验证码已发送".equals(lastToast()) && ServerLog.smsCode("13900000031") != null);
        type(root, R.id.ll_inout_captcha_change, ServerLog.smsCode("13900000031"));
        tap(root.findViewById(R.id.btn_confirm_change));
        waitFor("the bind", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13900000031", AccountManager.getInstance().getUser(app()).getTelephone());

        shadowOf(profile).receiveResult(change, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("139****0031", phoneRow.getText().toString());
        // the server keeps the new phone: it logs the member in
        assertEquals("13900000031", logInAs("13900000031", "test1234").getTelephone());
    }

    @Test
    public void weChatAndAlipayAskTheirAppsThroughTheirSdks() throws Exception {
        HobbySettingActivity profile = openProfile();
        tap(profile.findViewById(R.id.ahobby_view_weixin));
        Intent wechat = started(profile, BindWechatActivity.class);
        BindWechatActivity bindWechat = Robolectric.buildActivity(BindWechatActivity.class, wechat).setup().get();
        // the WeChat SDK finds no WeChat app here
        assertTrue(bindWechat.isFinishing());
        assertEquals(BindWechatActivity.RESULT_WX_NOT_INSTALLED, shadowOf(bindWechat).getResultCode());
        shadowOf(profile).receiveResult(wechat, BindWechatActivity.RESULT_WX_NOT_INSTALLED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.hits("/member/bindWx"));

        tap(profile.findViewById(R.id.ahobby_view_alipay));
        Intent alipay = started(profile, BindAlipayActivity.class);
        BindAlipayActivity bindAlipay = Robolectric.buildActivity(BindAlipayActivity.class, alipay).setup().get();
        waitFor("the auth parameters", () -> server.hits("/zfbauth/params") == 1);
        waitFor("the Alipay SDK's answer", bindAlipay::isFinishing);
        assertEquals(0, server.hits("/zfbauth/bind"));
        // the page's result: the Alipay SDK gave no auth code
        shadowOf(profile).receiveResult(alipay, shadowOf(bindAlipay).getResultCode(), shadowOf(bindAlipay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("绑定支付宝失败", lastToast());
    }

    @Test
    public void weChatSignsInAndTheAppsServerKeepsTheBinding() throws Exception {
        // WeChat's app is here, signed as its SDK expects
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app().getPackageManager()).installPackage(wechat);

        HobbySettingActivity profile = openProfile();
        TextView row = profile.findViewById(R.id.ahobby_text_weixin);
        assertEquals("未绑定", row.getText().toString());
        tap(profile.findViewById(R.id.ahobby_view_weixin));
        answerFromWechat(profile, "wxcode-1001");
        waitFor("the binding", () -> "微信绑定成功".equals(lastToast()));
        String bound = row.getText().toString();
        assertTrue(bound, bound.matches("已绑定\\(微信用户\\w{4}\\)"));
        writePng(profile.getWindow().getDecorView(), new File("target/screens/profile_wechat_bound.png"));

        // a change to another WeChat, after the page's confirm
        tap(profile.findViewById(R.id.ahobby_view_weixin));
        writePng(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/screens/confirm_change_wechat.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        answerFromWechat(profile, "wxcode-1002");
        waitFor("the change", () -> "绑定微信成功".equals(lastToast()));
        assertTrue(row.getText().toString(), row.getText().toString().startsWith("已绑定(微信用户") && !bound.equals(row.getText().toString()));
        // the server keeps it: a new login reads it
        assertEquals(1, logInAs("13800000001", "test1234").getIsBindWX());
        assertEquals(1, server.hits("/member/changeWx"));
    }

    /** The WeChat page that the profile started asks WeChat's app, which answers to the app's entry activity with this code; the profile gets the page's result. */
    private static void answerFromWechat(HobbySettingActivity profile, String code) throws Exception {
        Intent bind = started(profile, BindWechatActivity.class);
        ActivityController<BindWechatActivity> controller = Robolectric.buildActivity(BindWechatActivity.class, bind).setup();
        BindWechatActivity page = controller.get();
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Intent entry = new Intent().setClassName(app(), WXEntryActivity.class.getName()).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, "weixin://sendresp")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a("weixin://sendresp", Build.SDK_INT, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        waitFor("the sign-in", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        controller.pause().stop().destroy();
        shadowOf(profile).receiveResult(bind, Activity.RESULT_OK, null);
    }

    /** The My tab's avatar opens the profile page. */
    private static HobbySettingActivity openProfile() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.img_person_head));
        HobbySettingActivity profile = Robolectric.buildActivity(HobbySettingActivity.class,
                started(main, HobbySettingActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }
}
