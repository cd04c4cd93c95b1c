package com.norvarel.qukan.content.view.fragment.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.vr.vrplayer.BaseVrMovieView;
import com.google.gson.JsonObject;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.fragment.smallvideo.information.SmallVideoDetailActivity;
import com.norvarel.qukan.lib.AccountManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
        // a pull asks the server for what is newer and keeps the grid
        int asked = server.hits("/content/getListV2");
        ((SmartRefreshLayout) root.findViewById(R.id.refresh_content)).autoRefresh();
        waitFor("the refresh", () -> server.hits("/content/getListV2") > asked && !((SmartRefreshLayout) root.findViewById(R.id.refresh_content)).isRefreshing());
        assertTrue(countTexts(root, titles) >= 2);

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
        writePng(droot, new File("target/screens/small_video_detail.png"));

        // a swipe brings the next video of the list
        String next = titles.get(1);
        ((ViewPager) droot.findViewById(R.id.vp_fragment_content)).setCurrentItem(1);
        waitFor("the next video", () -> findText(droot, next) != null && findText(droot, next).isShown());
    }

    @Test
    public void memberLikesFollowsAndCommentsOnASmallVideo() throws Exception {
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        logInOn(login, "13800000002", "test5678");
        String token = AccountManager.getInstance().getUser(app()).getToken();
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_small_video).performClick();
        JsonObject video = articles(41).get(1);
        String title = video.get("title").getAsString();
        waitFor("the small videos", () -> findText(root, title) != null);
        View cell = findText(root, title);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SmallVideoDetailActivity detail = Robolectric.buildActivity(SmallVideoDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().visible().get();
        View droot = detail.getWindow().getDecorView();
        waitFor("the author", () -> findText(droot, "厨房日记") != null && findText(droot, "厨房日记").isShown());

        TextView like = (TextView) droot.findViewById(R.id.tv_support);
        String likes = like.getText().toString();
        like.performClick();
        waitFor("the like", () -> !like.getText().toString().equals(likes));
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), like.getText().toString());
        assertTrue(ask("/content/getContFields?contentId=" + video.get("id").getAsString()).contains("\"like_num_show\":\"" + like.getText() + "\""));

        TextView follow = (TextView) droot.findViewById(R.id.tv_attention_toolbar);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("the follow", () -> "主页".equals(follow.getText().toString()));
        assertTrue(ask("/wemedia/author/getFollows?token=" + token).contains("厨房日记"));

        droot.findViewById(R.id.tv_write_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(droot.findViewById(R.id.ll_edit_comment).isShown());
        ((EditText) droot.findViewById(R.id.edit_comment)).setText("早餐学会了");
        droot.findViewById(R.id.tv_send).performClick();
        waitFor("the comment sent", () -> ask("/comment/?content_id=" + video.get("id").getAsString()).contains("早餐学会了"));
        waitFor("the comment box closed", () -> !droot.findViewById(R.id.ll_edit_comment).isShown());
        droot.findViewById(R.id.tv_look_comment).performClick();
        waitFor("the comment in the list", () -> findText(droot, "早餐学会了") != null && findText(droot, "早餐学会了").isShown());
        writePng(droot, new File("target/screens/small_video_comments.png"));

        droot.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareToolFragment share = shareTool(detail.getSupportFragmentManager());
        assertTrue("the share panel", share != null);
        share.dismiss(); // one panel at a time, app-wide
    }

    @Test
    public void aSmallVideoCanBeMarkedNotInteresting() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_small_video).performClick();
        String title = articles(41).get(1).get("title").getAsString();
        waitFor("the small videos", () -> findText(root, title) != null);
        View cell = findText(root, title);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SmallVideoDetailActivity detail = Robolectric.buildActivity(SmallVideoDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().visible().get();
        View droot = detail.getWindow().getDecorView();
        waitFor("the author", () -> findText(droot, "厨房日记") != null && findText(droot, "厨房日记").isShown());

        droot.findViewById(R.id.img_small_video_share_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(shadowOf(app()).getLatestPopupWindow().getContentView(), "不感兴趣").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the reasons", findText(shadowOf(app()).getLatestPopupWindow().getContentView(), "看过了") != null);
    }

    private static String ask(String path) {
        try {
            return read("http://127.0.0.1:" + server.port() + path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static ShareToolFragment shareTool(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ShareToolFragment) return (ShareToolFragment) fragment;
            ShareToolFragment child = fragment.isAdded() ? shareTool(fragment.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static void find(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) find(((android.view.ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
