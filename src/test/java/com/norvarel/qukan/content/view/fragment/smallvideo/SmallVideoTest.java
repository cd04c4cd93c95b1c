package com.norvarel.qukan.content.view.fragment.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
        SmallVideoDetailActivity detail = Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).setup().visible().get();
        View droot = detail.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(droot, texts);
        System.out.println("small video detail texts: " + texts);
        writePng(droot, new File("target/screens/small_video_detail.png"));
    }
}
