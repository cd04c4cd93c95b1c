package com.norvarel.qkbase.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.ChoiceContactActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.MyCollectActivity;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab: a guest's login button, then the member's figures, the top bar, the coin and balance pages and the server's menu rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonFragmentTest extends AppTestBase {

    /** The member stays in AccountManager across the tests of one Robolectric sandbox: the next test starts as a guest. */
    @After
    public void logOut() {
        AccountManager.getInstance().saveUser(app(), null);
    }

    @Test
    public void guestLogsInFromTheTabWhichThenShowsTheMemberAndItsMenu() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_person).performClick();
        waitFor("the guest's menu", () -> findText(root, "我的收藏") != null && findText(root, "我的收藏").isShown());
        writePng(root, new File("target/screens/person_guest.png"));

        TextView login = findText(root, "立即登录");
        assertTrue(login.isShown());
        for (ClickableSpan span : ((Spanned) login.getText()).getSpans(0, login.length(), ClickableSpan.class)) span.onClick(login);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), next.getComponent().getClassName());
        V2MainLoginActivity activity = Robolectric.buildActivity(V2MainLoginActivity.class, next).setup().get();
        logInOn(activity, "13800000001", "test1234");
        // back on the main screen once the login page closes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("the member", () -> findText(root, "读者小林") != null);
        List<String> member = new ArrayList<>();
        collectTexts(root, member);
        writePng(root, new File("target/screens/person_member.png"));
        assertTrue(member.toString(), member.contains("350") && member.contains("12.50") && member.contains("我的消息"));

        // a row of the server's menu opens its page
        View row = findText(root, "我的收藏");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMenuRowShowsItsDescriptionInTheServersColor() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_person).performClick();
        // data.json gives the favourites row's description the color "ff6600", without a '#'
        waitFor("the favourites row", () -> findText(root, "文章和视频") != null);
        assertEquals(0xFFFF6600, findText(root, "文章和视频").getCurrentTextColor());
    }

    @Test
    public void inviteRowsOfTheTabShareTheMembersInvitation() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        Router.build("/account_login").go(main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, next).setup().get(), "13800000001", "test1234");
        main.findViewById(R.id.amain_btn_person).performClick();
        waitFor("the invite rows", () -> findText(root, "微信邀请") != null && findText(root, "短信邀请") != null);
        writePng(root, new File("target/screens/person_invite_rows.png"));

        tapRow(root, "短信邀请");
        next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoiceContactActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("field_message_body").endsWith("?id=Q1001"));

        // WeChat: the server's share option for it, handed to WeChat, which this device lacks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app()).checkActivities(true);
        tapRow(root, "微信邀请");
        waitFor("the not-installed message", () -> ShadowToast.getLatestToast() != null
                && findText(ShadowToast.getLatestToast().getView(), "手机没有安装微信") != null);
        assertEquals(1, server.hits("/member/share"));
    }

    @Test
    public void topBarMessagesAndTheCoinAndBalanceRowsOpenTheirPagesWithTheMembersFigures() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        Router.build("/account_login").go(main);
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, started(main)).setup().get(), "13800000001", "test1234");
        main.findViewById(R.id.amain_btn_person).performClick();
        waitFor("the member's coins", () -> findText(root, "350") != null);

        // the top bar's 消息 opens the messages (its 设置 opens the settings: SettingsTest)
        TextView messages = main.findViewById(R.id.fperson_top_menu_msg_view);
        assertEquals("消息", messages.getText().toString());
        messages.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(main).getStringExtra("field_url").contains("/h5/message.html?"));

        // each page asks the app for the member's token, as a page of the app's own domain may, and loads again with it
        String base = "http://127.0.0.1:" + server.port() + "/";
        String token = AccountManager.getInstance().getUser(app()).getToken();
        // the row's label, its page, the page's title and the member's figure on it
        String[][] rows = {{"我的金币", "coindetails", "我的金币", "当前金币：350"}, {"我的余额(元)", "balancedetails", "我的余额", "当前余额(元)：12.50"}};
        for (String[] row : rows) {
            tapRow(root, row[0]);
            WebActivity page = Robolectric.buildActivity(WebActivity.class, started(main)).setup().visible().get();
            WebView web = ((CustomWebView) page.findViewById(R.id.aweb_view_custom_webview)).getWeb();
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(base + "h5/" + row[1] + ".html?"));
            String ask = base + "call?target=getToken&callback=onToken";
            assertTrue(read(url).contains("'" + ask + "'"));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ask);
            assertEquals("javascript:onToken('" + token + "')", shadowOf(web).getLastLoadedUrl());
            String shown = read(base + "h5/" + row[1] + ".html?token=" + token);
            assertTrue(shown, shown.contains("<h1>" + row[2] + "</h1>") && shown.contains(row[3]));
            writePng(page.getWindow().getDecorView(), new File("target/screens/" + row[1] + ".png"));
            page.finish();
        }
    }

    /** The next activity that from started, past the start page's permission request. */
    private static Intent started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static void tapRow(View root, String name) {
        View row = findText(root, name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
