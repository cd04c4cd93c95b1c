package com.norvarel.qukan.content.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.CommentActivity;
import com.norvarel.qukan.content.view.fragment.smallvideo.SmallVideoTest;
import com.norvarel.qukan.lib.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The video tab from the app's start: the bottom tab labels, each channel's videos, and the actions on a video row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoFeedTest extends AppTestBase {

    @Test
    public void selectedNewsOrVideoButtonReadsRefreshAndTheOthersTheirNames() throws Exception {
        MainActivity main = launch();
        int[] buttons = {R.id.amain_btn_video, R.id.amain_btn_small_video, R.id.amain_btn_person, R.id.amain_btn_new};
        String[][] labels = {{"首页", "刷新", "小视频"}, {"首页", "视频", "刷新"}, {"首页", "视频", "小视频"}, {"刷新", "视频", "小视频"}};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(labels[i]), Arrays.asList(label(main, R.id.amain_btn_new),
                    label(main, R.id.amain_btn_video), label(main, R.id.amain_btn_small_video)));
        }
    }

    @Test
    public void videoTabListsEachChannelsVideos() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_video).performClick();
        List<JsonObject> videos = videos(255);
        waitFor("the videos", () -> countTexts(root, titles(videos)) >= 2);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("video texts: " + texts);
        writePng(root, new File("target/screens/videos.png"));
        View row = row(root, videos.get(0).get("title").getAsString());
        assertTrue(texts.toString(), findText(row, videos.get(0).get("source_name").getAsString()) != null
                && findText(row, videos.get(0).get("play_time").getAsString()) != null);

        List<String> channel = titles(videos(101));
        List<String> others = titles(videos);
        others.removeAll(channel);
        findText(root, "影视").performClick();
        waitFor("the channel's videos", () -> countTexts(root, channel) == channel.size() && countTexts(root, others) == 0);
    }

    @Test
    public void memberFavouritesSharesAndCommentsOnAVideoInTheList() throws Exception {
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        logInOn(login, "13800000001", "test1234");
        String token = AccountManager.getInstance().getUser(app()).getToken();

        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_video).performClick();
        JsonObject video = videos(255).get(0);
        String title = video.get("title").getAsString();
        waitFor("the videos", () -> findText(root, title) != null);

        row(root, title).findViewById(R.id.ivideo_img_favorite).performClick();
        waitFor("the favourite", () -> row(root, title).findViewById(R.id.ivideo_img_favorite).isSelected());
        assertTrue(ask("/content/getFavoriteList?content_type=3&token=" + token).contains(title));
        row(root, title).findViewById(R.id.ivideo_img_favorite).performClick();
        waitFor("the favourite taken back", () -> !row(root, title).findViewById(R.id.ivideo_img_favorite).isSelected());
        assertTrue(!ask("/content/getFavoriteList?content_type=3&token=" + token).contains(title));

        row(root, title).findViewById(R.id.inew_text_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());

        row(root, title).findViewById(R.id.ivideo_img_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareToolFragment share = SmallVideoTest.shareTool(main.getSupportFragmentManager());
        assertTrue("the share panel", share != null);
        share.dismiss(); // one panel at a time, app-wide
    }

    private static String label(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<JsonObject> videos(int cid) throws Exception {
        List<JsonObject> videos = articles(cid);
        videos.removeIf(item -> item.get("content_type").getAsInt() != 3);
        return videos;
    }

    private static View row(View root, String title) {
        View row = findText(root, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static String ask(String path) throws Exception {
        return read("http://127.0.0.1:" + server.port() + path);
    }
}
