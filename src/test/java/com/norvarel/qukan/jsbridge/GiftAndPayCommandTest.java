package com.norvarel.qukan.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.qkbase.redenvelope.RedEnvelopeDialogImp;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task page's red envelope and pay commands (call?target=gift, call?target=pay), handed to the page's
 * WebViewClient as the WebView does when a member taps the page's link.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftAndPayCommandTest extends AppTestBase {

    private String base;

    /** The next activity the app started, past the start page's permission request. */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) next = shadowOf(app()).getNextStartedActivity();
        return next;
    }

    private static WebView web(WebActivity page) {
        return ((CustomWebView) page.findViewById(R.id.aweb_view_custom_webview)).getWeb();
    }

    /** Opens the task page from the main screen, and logs in through the page's own login command. */
    private WebActivity taskPageAsMember() throws Exception {
        MainActivity main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.INVITE, false)));
        base = "http://127.0.0.1:" + server.port() + "/";
        Router.build("/web?field_url=" + URLEncoder.encode(base + "h5/mission.html", "UTF-8")).go(main);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next()).setup().get();
        tap(page, "tools?target=login&callback=onLogin");
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class, next()).setup().get();
        logInOn(login, "13800000001", "test1234");
        login.finish();
        return page;
    }

    /** The command of the task page's link with this text, as this server serves the page. */
    private String link(String text) throws Exception {
        String html = read(base + "h5/mission.html");
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(html);
        assertTrue(html, link.find());
        return link.group(1);
    }

    /** Hands a command URL to the page's WebViewClient, as the WebView does when the page opens it. */
    private void tap(WebActivity page, String url) {
        WebView view = web(page);
        assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url.contains("://") ? url : base + url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RedEnvelopeDialogImp shownEnvelope() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RedEnvelopeDialogImp && dialog.isShowing() ? (RedEnvelopeDialogImp) dialog : null;
    }

    @Test
    public void giftCommandShowsTheRedEnvelopeThatOpensOnce() throws Exception {
        WebActivity page = taskPageAsMember();
        tap(page, link("拆新春红包"));
        RedEnvelopeDialogImp envelope = shownEnvelope();
        assertNotNull(envelope);
        View root = envelope.getWindow().getDecorView();
        assertNotNull(findText(root, "新春红包"));
        writePng(root, new File("target/screens/red_envelope.png"));

        root.findViewById(R.id.dialogre_img_button).performClick();
        waitFor("the opened envelope", () -> findText(root, "新春红包已到账") != null);
        assertNotNull(findText(root, "88"));
        assertNotNull(findText(root, "收下红包"));
        writePng(root, new File("target/screens/red_envelope_opened.png"));
        envelope.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // the server keeps it opened: the same envelope a second time closes with nothing in it
        tap(page, link("拆新春红包"));
        RedEnvelopeDialogImp again = shownEnvelope();
        again.getWindow().getDecorView().findViewById(R.id.dialogre_img_button).performClick();
        waitFor("the empty envelope closed", () -> !again.isShowing());
        assertEquals(2, server.hits("/mission/receiveGift"));
    }

    private static String lastScript(WebActivity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void payCommandOrdersThenPaysThroughTheSdksWhichFindNoPayApp() throws Exception {
        WebActivity page = taskPageAsMember();
        tap(page, link("金币礼包：微信支付"));
        // no WeChat app here: the order stays unpaid, and the page hears "failed" (0)
        waitFor("WeChat's answer", () -> "javascript:onPay('0')".equals(lastScript(page)));

        web(page).loadUrl(base + "h5/mission.html"); // the page is loaded again before the next tap
        tap(page, link("金币礼包：支付宝支付"));
        // Alipay's SDK, with no Alipay app here, answers as it does; the page never hears "paid" (1)
        waitFor("Alipay's answer", () -> lastScript(page).startsWith("javascript:onPay("));
        assertFalse(lastScript(page), lastScript(page).equals("javascript:onPay('1')"));
        assertEquals(2, server.hits("/payparams/pay"));
    }
}
