package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-app browser and the pages of the start settings' h5Url: Robolectric's WebView loads nothing, so the tests
 * check the address each page hands its WebView, read that page from stubs/server, and call the WebView's client as
 * the WebView would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebActivityTest extends AppTestBase {

    @Test
    public void webRouteLoadsThePageGoesBackAndReportsAFailedPage() throws Exception {
        MainActivity main = launch();
        String url = "http://127.0.0.1:" + server.port() + "/h5/feedback.html";
        Router.build("/web?field_url=" + URLEncoder.encode(url, "UTF-8")).go(main);
        WebActivity web = open(main, WebActivity.class);
        WebView view = webView(web, R.id.aweb_view_custom_webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(fetch(url).contains(pageItems("feedback").get(0)));

        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        TextView title = web.findViewById(R.id.text_title);
        assertEquals(view.getTitle(), title.getText().toString());
        writePng(web.getWindow().getDecorView(), new File("target/screens/web.png"));

        // a link followed inside the page, then back: first to the page, then out of the browser
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:" + server.port() + "/h5/protocol.html");
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(web.findViewById(R.id.aweb_text_close).isShown());
        assertFalse(web.isFinishing());
        click(web.findViewById(R.id.aweb_text_close));
        assertTrue(web.isFinishing());

        // a page that fails shows the error view; its report link opens the report page for that address
        web = open(main, launchWeb(main, url));
        view = webView(web, R.id.aweb_view_custom_webview);
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        View root = web.getWindow().getDecorView();
        assertTrue(findText(root, "网页加载失败").isShown());
        writePng(root, new File("target/screens/web_error.png"));
        click((View) findText(root, "报告问题").getParent());
        Intent report = shadowOf(web).getNextStartedActivity();
        assertEquals(ErrorReportWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(url, report.getStringExtra("field_error_url"));
    }

    @Test
    public void newsTabMessageButtonOpensTheMessagePage() throws Exception {
        MainActivity main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.MESSAGE, false)));
        waitFor("the news tab", () -> main.findViewById(R.id.fnewsLlMsgBox) != null);
        click(main.findViewById(R.id.fnewsLlMsgBox));
        PushHistoryActivity messages = open(main, PushHistoryActivity.class);
        String loaded = shadowOf(webView(messages, R.id.aweb_view_custom_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:" + server.port() + "/h5/message.html?"));
        String page = fetch(loaded);
        for (String item : pageItems("message")) assertTrue(page, page.contains(item));
        writePng(messages.getWindow().getDecorView(), new File("target/screens/message_box.png"));
    }

    @Test
    public void helpPageLinkToCustomerServiceOpensTheHelpPage() throws Exception {
        MainActivity main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.FEEDBACK, false)));
        String help = UrlConfig.getUrl(app(), UrlConfig.UrlType.FEEDBACK, false);
        WebActivity web = open(main, launchWeb(main, help));
        WebView view = webView(web, R.id.aweb_view_custom_webview);
        // the help page's own link, as the page hands it to the WebView
        assertTrue(fetch(help).contains("\"http://127.0.0.1:" + server.port() + "/goto?target=kf\""));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:" + server.port() + "/goto?target=kf"));
        V5KFActivity kf = open(web, V5KFActivity.class);
        String loaded = shadowOf(webView(kf, R.id.aweb_view_custom_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(help + "?"));
    }

    /** A tap, then the main looper run, which lets ButterKnife's click listeners take the next tap. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<? extends Activity> launchWeb(Activity from, String url) throws Exception {
        Router.build("/web?field_url=" + URLEncoder.encode(url, "UTF-8")).go(from);
        return WebActivity.class;
    }

    /** Builds the activity that from started next, from its intent, after checking its class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<? extends Activity> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // the start page's permission request, which launch() answers
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity(cls, next).setup().visible().get();
    }

    static WebView webView(Activity activity, int id) {
        return ((CustomWebView) activity.findViewById(id)).getWeb();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of a page's items in stubs/server/data.json. */
    static List<String> pageItems(String type) throws Exception {
        List<String> texts = new ArrayList<>();
        for (JsonElement page : new JsonParser().parse(new FileReader("stubs/server/data.json")).getAsJsonObject().getAsJsonArray("pages")) {
            if (!type.equals(page.getAsJsonObject().get("type").getAsString())) continue;
            for (JsonElement item : page.getAsJsonObject().getAsJsonArray("items")) {
                texts.add(item.getAsJsonObject().get("text").getAsString());
            }
        }
        return texts;
    }
}
