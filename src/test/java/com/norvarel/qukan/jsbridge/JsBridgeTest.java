package com.norvarel.qukan.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.qkbase.view.activity.ChoiceContactActivity;
import com.norvarel.qkbase.view.activity.ForceBindTelActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.ReadContactActivity;
import com.norvarel.qkbase.view.activity.ScannerActivity;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.V5KFActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.CommentItemActivity;
import com.norvarel.qukan.content.view.activity.ImagePagersActivity;
import com.norvarel.qukan.content.view.activity.SearchActivity;
import com.norvarel.qukan.event.ScannerResultEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CustomWebView;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's commands to the app, as the WebView hands them on: each command URL goes to the page's WebViewClient
 * (shouldOverrideUrlLoading), which dispatches it through JsActionFactory; answers go back to the page's script as
 * javascript: URLs loaded into the WebView.
 */
public class JsBridgeTest extends AppTestBase {

    private String base;
    private MainActivity main;

    private WebActivity openPage(MainActivity main, String url) throws Exception {
        Router.build("/web?field_url=" + URLEncoder.encode(url, "UTF-8")).go(main);
        return Robolectric.buildActivity(WebActivity.class, next(main)).setup().get();
    }

    private WebActivity openPage() throws Exception {
        main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.INVITE, false)));
        base = "http://127.0.0.1:" + server.port() + "/";
        return openPage(main, base + "h5/mission.html");
    }

    /** The next activity the app started, past the start page's permission request. */
    private static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static WebView web(WebActivity page) {
        return ((CustomWebView) page.findViewById(R.id.aweb_view_custom_webview)).getWeb();
    }

    /** Hands a command URL to the page's WebViewClient, as the WebView does when the page opens it. */
    private void command(WebActivity page, String url) {
        WebView view = web(page);
        assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url.contains("://") ? url : base + url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void opens(WebActivity page, String url, Class<? extends Activity> target) {
        command(page, url);
        Intent next = next(page);
        assertEquals(url, target.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Whether the latest toast (the app's own toast view) shows the text. */
    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    private static String lastScript(WebActivity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void gotoCommandsOpenTheirPages() throws Exception {
        WebActivity page = openPage();
        opens(page, "goto?target=index", MainActivity.class);
        opens(page, "goto?target=kf", V5KFActivity.class);
        opens(page, "goto?target=comment&content_id=3001&comment_id=5001", CommentItemActivity.class);
        // a guest asked to log in for a member's page
        opens(page, "goto?target=fav", V2MainLoginActivity.class);
        command(page, "goto?target=yq");
        Intent invite = next(page);
        assertEquals(WebActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getStringExtra("field_url").startsWith(base + "h5/invite.html?"));
        command(page, "goto?target=openview&value=" + URLEncoder.encode(base + "h5/about.html", "UTF-8"));
        assertEquals(base + "h5/about.html", next(page).getStringExtra("field_url"));
    }

    @Test
    public void aSearchLinkOfAPageOpensTheSearchWithItsWholeWord() throws Exception {
        WebActivity page = openPage();
        command(page, "goto?target=search&value=" + URLEncoder.encode("C++ 入门", "UTF-8"));
        Intent search = next(page);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("C++ 入门", search.getStringExtra("field_search_title"));
    }

    @Test
    public void toolsCommandsActAndAnswerThePage() throws Exception {
        WebActivity page = openPage();
        command(page, "tools?target=clipboard&value=" + URLEncoder.encode("Q1001", "UTF-8"));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Q1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toasted("已复制"));
        opens(page, "tools?target=login&callback=onLogin", V2MainLoginActivity.class);
        opens(page, "tools?target=viewpics&value=" + URLEncoder.encode("[\"" + base + "img/c3001.png\",\"" + base + "img/c3002.png\"]", "UTF-8"), ImagePagersActivity.class);
        opens(page, "tools?target=upaddress", ReadContactActivity.class);
        command(page, "tools?target=checkapp&value=com.tencent.mm");
        assertEquals("javascript:androidCheckAppCallback('false')", lastScript(page));
        command(page, "tools?target=isNoticeOpen&callback=onNotice");
        assertTrue(lastScript(page), lastScript(page).matches("javascript:onNotice\\('[01]'\\)"));
    }

    @Test
    public void callCommandsAnswerOnlyTheAllowedDomainsAndReachTheirPages() throws Exception {
        WebActivity page = openPage();
        // (Robolectric's WebView takes a loaded script for its page address, so one domain check a page)
        command(page, "call?target=getEnv&callback=onEnv");
        assertTrue(lastScript(page), lastScript(page).startsWith("javascript:onEnv('{"));
        opens(page, "call?target=bindTel&callback=onTel", ForceBindTelActivity.class);

        // the scanner: this machine has no camera, so the scanner page says so and closes; a result it hands back goes to the page
        command(page, "call?target=scanner&callback=onScan");
        Intent scan = next(page);
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(app()).checkActivities(true); // no app on this device answers the camera's intent
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        assertTrue(scanner.isFinishing());
        assertTrue(toasted("没有可用的相机"));
        EventBus.getDefault().post(new ScannerResultEvent(base + "h5/invite.html"));
        assertEquals("javascript:onScan('" + base + "h5/invite.html')", lastScript(page));

        // the token goes to a page of the app's own domains only, not to one of another host
        WebActivity own = openPage(main, base + "h5/invite.html");
        command(own, "call?target=getToken&callback=onToken");
        assertTrue(lastScript(own), lastScript(own).startsWith("javascript:onToken('"));
        WebActivity other = openPage(main, "http://localhost:" + server.port() + "/h5/mission.html");
        command(other, "call?target=getToken&callback=onToken");
        assertEquals("http://localhost:" + server.port() + "/h5/mission.html", lastScript(other));
    }

    @Test
    public void shareBackAndAppLinksOfAPage() throws Exception {
        WebActivity page = openPage();
        command(page, "yq?target=sms");
        Intent sms = next(page);
        assertEquals(ChoiceContactActivity.class.getName(), sms.getComponent().getClassName());
        assertTrue(sms.getStringExtra("field_message_body"), sms.getStringExtra("field_message_body").contains("?id="));
        opens(page, "yq?target=qq", ShareActivity.class);
        opens(page, "qukan://view?target=login", V2MainLoginActivity.class);
        command(page, "qukan://message?alert=" + URLEncoder.encode("请先完成任务", "UTF-8"));
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先完成任务") != null);
        command(page, "ts?target=back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void scriptInterfaceKeepsValuesFetchesForThePageAndOpensItsHtml() throws Exception {
        WebActivity page = openPage();
        WebJsInterface client = (WebJsInterface) shadowOf(web(page)).getJavascriptInterface("qukanClient");
        client.localWrite("draft", "晚风");
        waitFor("the stored value", () -> "晚风".equals(client.localRead("draft")));
        assertTrue(!TextUtils.isEmpty(client.getTk()));

        // the request goes to the address the page names, and its reply back to the page's callback
        int asked = server.hits("/dtu/member/getGuestInfo");
        client.askAsynData("//127.0.0.1:" + server.port() + "/dtu/member/getGuestInfo", "{\"from\":\"h5\"}", "get", "onData");
        waitFor("the reply in the page", () -> lastScript(page).startsWith("javascript:onData("));
        assertEquals(asked + 1, server.hits("/dtu/member/getGuestInfo"));
        assertTrue(lastScript(page), lastScript(page).contains("我的收藏"));

        client.openWebviewFromHtml("<html><body>邀请码 Q1001</body></html>", base + "h5/invite.html");
        Intent html = next(page);
        WebActivity opened = Robolectric.buildActivity(WebActivity.class, html).setup().get();
        assertEquals("<html><body>邀请码 Q1001</body></html>", shadowOf(web(opened)).getLastLoadDataWithBaseURL().data);
    }
}
