package com.norvarel.qukan.content.view.fragment.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.vr.vrplayer.BaseVrMovieView;
import com.google.gson.JsonObject;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.fragment.smallvideo.information.SmallVideoDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The small-video tab from the app's start: its grid of the small-video channel, and the player a tap opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmallVideoTest extends AppTestBase {

    @Test
    public void smallVideoTabShowsTheChannelsVideosAndATapPlaysOne() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_small_video).performClick();
        List<String> titles = titles(articles(41));
        try {
            waitFor("the small videos", () -> countTexts(root, titles) >= 2);
        } finally {
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("small video texts: " + texts);
            writePng(root, new File("target/screens/small_videos.png"));
        }
        View cell = findText(root, titles.get(0));
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SmallVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the host's part: the media player knows the video's address and length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/v/" + articles(41).get(0).get("id").getAsString() + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        SmallVideoDetailActivity detail = Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).setup().visible().get();
        View droot = detail.getWindow().getDecorView();
        // on mobile data (the host's network here) the player asks first
        try {
            waitFor("the mobile data prompt", () -> findText(droot, "继续播放") != null && findText(droot, "继续播放").isShown());
        } finally {
            List<String> texts = new ArrayList<>();
            collectTexts(droot, texts);
            System.out.println("small video detail texts: " + texts);
        }
        findText(droot, "继续播放").performClick();
        waitFor("the video to play", () -> {
            ArrayList<View> players = new ArrayList<>();
            find(droot, BaseVrMovieView.class, players);
            return !players.isEmpty() && ((BaseVrMovieView) players.get(0)).isPlaying();
        });
        List<String> texts = new ArrayList<>();
        collectTexts(droot, texts);
        System.out.println("small video detail texts: " + texts);
        writePng(droot, new File("target/screens/small_video_detail.png"));
    }

    private static void find(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) find(((android.view.ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
