package com.norvarel.qukan.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Events of StatReporter and the page statistics of BaseActivity go through the event logger to the log host. */
public class StatReporterTest extends AppTestBase {

    /** Whether the log host received an event of this cmd with this field. */
    private static boolean logged(String cmd, String field, String value) {
        for (Map<String, String> params : server.received("/a.gif")) {
            if (cmd.equals(params.get("cmd")) && value.equals(params.get(field))) return true;
        }
        return false;
    }

    @Test
    public void theTapAndThePageOpeningTimeOfAnArticleReachTheLogHostWhenTheReaderComesBack() throws Exception {
        String title = articles(255).get(0).get("title").getAsString();
        ActivityController<NewsDetailActivity> detail = NewsDetailTest.openFromFeed(title);
        waitFor("the article", () -> server.hits("/content/getContent") > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("10003", "unique", "NewsDetailActivity"));

        // the reader leaves the app on the article and comes back: the events kept so far are sent,
        // the tap on the item (StatReporter, cmd 1001 metric 603) and the time the page took to show (BaseActivity, cmd 10003)
        detail.pause().stop();
        detail.restart().resume();
        waitFor("the page statistics", () -> logged("10003", "unique", "NewsDetailActivity"));
        assertTrue(logged("1001", "selectedId", articles(255).get(0).get("id").getAsString()));
    }
}
