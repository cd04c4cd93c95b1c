package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The article detail page: opened from the feed, by id and by link; like, favourite, the more panel and dislike. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsDetailTest extends AppTestBase {

    /** Whether the latest toast (the app's toasts have their own view) says text. */
    static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && findText(toast.getView(), text) != null;
    }

    /** A ticking server clock, as a new process has (the one of an earlier test's app has stopped with its looper). */
    @Before
    public void freshServerClock() throws Exception {
        Field instance = ServerTimeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServerTimeManager.getInstance().init();
    }

    /** Launches, taps the article with this title in the news feed and opens the page it starts. */
    public static ActivityController<NewsDetailActivity> openFromFeed(String title) throws Exception {
        View root = launch().getWindow().getDecorView();
        waitFor("the news feed", () -> findText(root, title) != null);
        View row = findText(root, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().visible();
    }

    /** Waits for the page's address, then reports its load as the WebView does; returns the address. */
    static String loadPage(NewsDetailActivity detail) throws Exception {
        WebView web = detail.mAndViewCustomWebview.getWeb();
        waitFor("the article page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    @Test
    public void articleFromTheFeedShowsItsPageAndCommentCountAndReportsTheRead() throws Exception {
        JsonObject article = articles(255).get(0);
        ActivityController<NewsDetailActivity> controller = openFromFeed(article.get("title").getAsString());
        NewsDetailActivity detail = controller.get();
        View root = detail.getWindow().getDecorView();
        String url = loadPage(detail);

        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/a/" + article.get("id").getAsString() + ".html"));
        String page = read(url);
        assertTrue(page, page.contains(article.get("title").getAsString()) && page.contains(article.get("source_name").getAsString()));
        writePng(root, new File("target/screens/news_detail.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains("收藏") && texts.contains("分享") && texts.contains(" 快发表你的观点吧~"));
        assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.and_text_msg_count)).getText().toString());
        assertTrue(detail.findViewById(R.id.and_text_msg_count).isShown());

        // reading a while, the device clock kept in step with the server's
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        controller.pause();
        Intent report;
        do {
            report = shadowOf(app()).getNextStartedService();
        } while (report.getIntExtra("field_report_type", 0) != 2);
        assertEquals(ReportService.class.getName(), report.getComponent().getClassName());
        assertEquals(article.get("id").getAsString(), ((NewsItemModel) report.getParcelableExtra("field_news_item")).getId());
        assertTrue(report.getLongExtra("field_read_duration", 0) > 0);
    }

    /** Builds the detail page the app started last and waits until it loads the article's page. */
    private static NewsDetailActivity openedArticle(String id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().visible().get();
        assertTrue(loadPage(detail).contains("/a/" + id + ".html"));
        return detail;
    }

    @Test
    public void articleOpensByItsIdAloneFromTheRouteAndBothLinkForms() throws Exception {
        MainActivity main = launch();
        Router.build("/detail_news?field_content_id=3004").go(main);
        NewsDetailActivity detail = openedArticle("3004");
        assertTrue(server.hits("/content/getContent") > 0);
        assertTrue(findText(detail.getWindow().getDecorView(), "快发表你的观点吧") .isShown());

        main.startActivity("qkan://app/detail_news?id=3002");
        openedArticle("3002");

        main.startActivity("qtt://news_detail?id=3003");
        openedArticle("3003");
    }

    @Test
    public void anArticleThatIsGoneSaysSoAndCloses() throws Exception {
        Router.build("/detail_news?field_content_id=9999").go(launch());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        NewsDetailActivity detail = page.get();
        waitFor("the page to close", detail::isFinishing);
        waitFor("the code's message", () -> toasted("文章不见了"));
        // closing, the page that never got its article leaves as any page does
        page.pause().stop().destroy();
    }

    /** An item handed on through a Parcel, as Android does between screens, keeps each field. */
    @Test
    public void anItemThroughAParcelKeepsItsFields() {
        NewsItemModel item = JsonUtils.fromJson("{\"id\":\"3001\",\"bannerUrl\":\"b.png\",\"status\":\"1\",\"whichOne\":\"2\","
                + "\"jumpUrl\":\"j.html\",\"bannerWidth\":\"320\",\"bannerHeight\":\"90\",\"follow_num\":\"12000\",\"follow_num_show\":\"1.2万\"}", NewsItemModel.class);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(JsonUtils.toJson(item), JsonUtils.toJson(NewsItemModel.CREATOR.createFromParcel(parcel)));
        parcel.recycle();
    }

    /** A member's comment from the page's comment bar comes back to the page's script whole, quote and percent sign included. */
    @Test
    public void aCommentWithAQuoteAndAPercentSignReachesThePageWhole() throws Exception {
        ActivityController<NewsDetailActivity> page = openFromFeed(articles(255).get(2).get("title").getAsString());
        NewsDetailActivity detail = page.get();
        WebView web = detail.mAndViewCustomWebview.getWeb();
        loadPage(detail);
        logInFromTheCommentBox(page);
        detail.findViewById(R.id.and_rel_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        detail.mEdtComment.setText("it's 100% true");
        detail.findViewById(R.id.and_btn_send).performClick();
        String call = "javascript:_cc.replayComment('";
        waitFor("the page's call", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(call));
        String argument = shadowOf(web).getLastLoadedUrl().substring(call.length()).replaceAll("'\\)$", "");
        assertTrue(argument, !argument.contains("'") && !argument.contains("%"));
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(argument);
        StringBuffer text = new StringBuffer();
        while (escape.find()) escape.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        escape.appendTail(text);
        assertTrue(text.toString(), new JsonParser().parse(text.toString()).toString().contains("it's 100% true"));
    }

    /** GET of a server path as the app would ask it, the reply's data. */
    static JsonElement api(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /**
     * A guest taps the comment box and is sent to login, as the page does; logs in there as the test
     * member, and the login screen closes back to the page.
     */
    static String logInFromTheCommentBox(ActivityController<NewsDetailActivity> page) throws Exception {
        page.get().findViewById(R.id.and_rel_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(toasted("登录后才能评论"));
        page.pause().stop();
        ActivityController<V2MainLoginActivity> login = Robolectric.buildActivity(V2MainLoginActivity.class, intent).setup();
        login.get().clickLogin("13800000001", "test1234");
        waitFor("the login", () -> login.get().isFinishing());
        login.pause();
        page.restart().start().resume();
        login.stop().destroy();
        return AccountManager.getInstance().getUser(app()).getToken();
    }

    /** The views of the popup window the page showed last. */
    static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void memberLikesFavouritesSetsTheFontAndDislikesTheArticle() throws Exception {
        JsonObject article = articles(255).get(1);
        String id = article.get("id").getAsString();
        ActivityController<NewsDetailActivity> page = openFromFeed(article.get("title").getAsString());
        NewsDetailActivity detail = page.get();
        loadPage(detail);
        WebView web = detail.mAndViewCustomWebview.getWeb();

        // a guest's favourite is refused with the server's word, shown by the code's error toast
        detail.findViewById(R.id.and_img_star).performClick();
        waitFor("the refusal", () -> toasted("请先登录"));
        String token = logInFromTheCommentBox(page);

        detail.findViewById(R.id.and_img_star).performClick();
        waitFor("the favourite", () -> toasted("已收藏") && detail.findViewById(R.id.and_img_star).isSelected());
        assertTrue(api("/content/getFavoriteList?token=" + token).toString().contains("\"id\":\"" + id + "\""));
        detail.findViewById(R.id.and_img_star).performClick();
        waitFor("the cancel", () -> toasted("已取消") && !detail.findViewById(R.id.and_img_star).isSelected());
        assertTrue(!api("/content/getFavoriteList?token=" + token).toString().contains("\"id\":\"" + id + "\""));

        // the page's like button, as the page's script sends it
        int likes = article.get("like_num").getAsInt();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + server.port() + "/call?target=like&callback=onLike");
        waitFor("the like count", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("like_num%22:%22" + (likes + 1))
                || String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"like_num\":\"" + (likes + 1)));
        assertEquals(String.valueOf(likes + 1), api("/content/getContent?content_id=" + id).getAsJsonArray().get(0).getAsJsonObject().get("like_num_show").getAsString());

        detail.findViewById(R.id.and_img_more).performClick();
        View more = popup();
        writePng(more, new File("target/screens/news_detail_more.png"));
        findText(more, "特大").performClick();
        assertEquals("javascript:changeFontSize('large')", shadowOf(web).getLastLoadedUrl());
        assertEquals(3, (int) (Integer) PrefsHelper.getValue(app(), "field_home_page_font_size", 1));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame

        // not interested, with a reason: the dislike panel shows over the focused page, as on a device
        shadowOf(detail).setCurrentFocus(web);
        ((View) findText(more, "不感兴趣").getParent()).performClick();
        View dislike = popup();
        writePng(dislike, new File("target/screens/news_detail_dislike.png"));
        findText(dislike, "看过了").performClick();
        findText(dislike, "确定").performClick();
        Intent unlike = shadowOf(app()).getNextStartedService();
        while (!unlike.getComponent().getClassName().equals(ContentUnlikeService.class.getName())) {
            unlike = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildService(ContentUnlikeService.class, unlike).create().startCommand(0, 1);
        waitFor("the dislike", () -> server.hits("/content/unlike") > 0);
        assertTrue(!api("/content/getListV2?cid=255&op=2&token=" + token).toString().contains("\"id\":\"" + id + "\""));
    }
}
