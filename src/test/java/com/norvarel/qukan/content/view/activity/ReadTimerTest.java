package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.view.fragment.NewsTabRewardsTest;
import com.norvarel.qukan.widgets.readtimer.ReadTimerViewEx;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The read timer (widgets/readtimer, fed by the detail page) of an article read by a member: its round ends in a report and the coins it pays. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadTimerTest extends AppTestBase {

    @Test
    public void readingARoundReportsItAndShowsItsCoins() throws Exception {
        JsonObject article = articles(255).get(2);
        ActivityController<NewsDetailActivity> page = NewsDetailTest.openFromFeed(article.get("title").getAsString());
        NewsDetailActivity detail = page.get();
        View root = detail.getWindow().getDecorView();
        NewsDetailTest.loadPage(detail);
        NewsDetailTest.logInFromTheCommentBox(page);
        waitFor("the timer's task", () -> server.hits("/readtimer/info") > 0);

        // a reader scrolls now and then through a 30 s round
        WebView web = detail.mAndViewCustomWebview.getWeb();
        for (int second = 0; second < 40 && server.hits("/readtimer/report") == 0; second++) {
            web.scrollTo(0, second * 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        waitFor("the coins of the round", () -> findText(root, "+10") != null);
        writePng(root, new File("target/screens/read_timer.png"));
        assertEquals(1, server.hits("/readtimer/report"));
    }

    @Test
    public void theTimersTapOpensItsPageWithTheTokenButLogsItWithout() throws Exception {
        ActivityController<NewsDetailActivity> page = NewsDetailTest.openFromFeed(articles(255).get(2).get("title").getAsString());
        NewsDetailTest.loadPage(page.get());
        String token = NewsDetailTest.logInFromTheCommentBox(page);
        waitFor("the timer's task", () -> server.hits("/readtimer/info") > 0);
        ViewGroup content = page.get().findViewById(android.R.id.content);
        View timer = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ReadTimerViewEx) timer = content.getChildAt(i);
        }

        // the member taps the timer: its page gets the token, the click's log entry does not
        long now = SystemClock.uptimeMillis();
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent web = NewsTabRewardsTest.nextStarted(WebActivity.class);
        assertTrue(web.getStringExtra("field_url").endsWith("#" + token));
        page.pause().stop();
        page.restart().resume();
        String[] logged = new String[1];
        waitFor("the click's log entry", () -> {
            for (Map<String, String> params : server.received("/a.gif")) {
                if ("8024".equals(params.get("cmd")) && "5999".equals(params.get("tCmd"))) logged[0] = params.get("selectedId");
            }
            return logged[0] != null;
        });
        assertFalse(logged[0], logged[0].contains(token));
    }
}
