package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.router.Router;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The video detail page as the video list and the /detail_video route open it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailTest extends AppTestBase {

    @Test
    public void tappingAVideoOpensItsDetailPage() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_video).performClick();
        JsonObject video = videos().get(0);
        String title = video.get("title").getAsString();
        waitFor("the videos", () -> findText(root, title) != null);
        View row = findText(root, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        VideoNewsDetailActivity detail = Robolectric.buildActivity(VideoNewsDetailActivity.class, intent).setup().visible().get();
        String url = NewsDetailTest.loadPage(detail);
        assertTrue(url, url.contains("/a/" + video.get("id").getAsString() + ".html"));
        // the page plays the video at the address the server gives for it
        String page = read(url);
        String play = NewsDetailTest.api("/content/getVideoInfo?content_id=" + video.get("id").getAsString()).getAsJsonObject().get("url").getAsString();
        assertTrue(page, page.contains("<video controls src=\"" + new URL(play).getPath() + "\">"));
        View droot = detail.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(droot, texts);
        System.out.println("detail texts: " + texts);
        writePng(droot, new File("target/screens/video_detail.png"));
    }

    @Test
    public void deepLinkOpensTheVideoByIdAndTheNextRouteClosesIt() throws Exception {
        MainActivity main = launch();
        JsonObject video = videos().get(1);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qtt://video_detail?id=" + video.get("id").getAsString()));
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
        new Instrumentation().callActivityOnNewIntent(main, shadowOf(jump).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        VideoNewsDetailActivity detail = Robolectric.buildActivity(VideoNewsDetailActivity.class, intent).setup().visible().get();
        WebView web = detail.mAndViewCustomWebview.getWeb();
        waitFor("the video page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/a/" + video.get("id").getAsString() + ".html"));

        Router.build("/detail_video?field_content_id=" + videos().get(0).get("id").getAsString()).go(detail);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    private static List<JsonObject> videos() throws Exception {
        List<JsonObject> videos = articles(255);
        videos.removeIf(item -> item.get("content_type").getAsInt() != 3);
        return videos;
    }
}
