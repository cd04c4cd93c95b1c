package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norvarel.qukan.AppTestBase;

import java.io.File;
import java.time.Duration;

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
}
