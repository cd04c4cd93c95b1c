package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.NewsAdapter;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android does it: the launcher intent opens JumpActivity, which opens the main
 * screen. Also the launcher run of the README: it prints the visible texts and writes
 * target/screens/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsTheMainScreenWithTheServersNews() throws Exception {
        View root = launch().getWindow().getDecorView();
        List<JsonObject> articles = articles(255);
        waitFor("the news feed", () -> countTexts(root, titles(articles)) > 0);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("visible texts: " + texts);
        writePng(root, new File("target/screens/launch.png"));
        assertTrue(texts.toString(), root.findViewById(R.id.amain_view_bottom).isShown() && texts.contains("我的"));
        assertTrue(texts.toString(), countTexts(root, titles(articles)) >= 2);
        for (JsonObject article : articles) {
            ArrayList<View> titles = new ArrayList<>();
            root.findViewsWithText(titles, article.get("title").getAsString(), View.FIND_VIEWS_WITH_TEXT);
            for (View title : titles) {
                View row = title;
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                ArrayList<View> source = new ArrayList<>();
                row.findViewsWithText(source, article.get("source_name").getAsString(), View.FIND_VIEWS_WITH_TEXT);
                assertTrue(article.get("title") + " has no source", source.size() > 0 && source.get(0).isShown());
            }
        }
    }

    @Test
    public void theLauncherAgainReturnsToTheOpenMainScreenAndLeavesNoEmptyPageBehind() throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app()).getNextStartedActivity() != null) continue; // what the first start opened
        // the launcher tapped again soon after, as a user does coming back from the home screen
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        assertTrue(jump.isFinishing());
    }

    @Test
    public void pullingTheListDownAsksTheServerAgain() throws Exception {
        View root = launch().getWindow().getDecorView();
        List<String> titles = titles(articles(255));
        waitFor("the news feed", () -> countTexts(root, titles) > 0);
        int asked = server.hits("/content/getListV2");

        // what a pull fires when its spinner settles (Robolectric draws no frames to run the spinner's animation)
        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, titles.get(0), View.FIND_VIEWS_WITH_TEXT);
        View list = shown.get(0);
        while (!(list instanceof SwipeRefreshLayout)) list = (View) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        waitFor("a new feed request", () -> server.hits("/content/getListV2") > asked);
        // nothing newer: the rows the list holds show again, the spinner and the progress gone
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list;
        ProgressBar progress = (ProgressBar) ((ViewGroup) swipe.getParent()).getChildAt(1);
        waitFor("the rows again", () -> !swipe.isRefreshing() && countTexts(root, titles) > 0 && !progress.isShown());
        writePng(root, new File("target/screens/feed_refreshed.png"));
    }

    @Test
    public void tappingAChannelListsItsArticles() throws Exception {
        View root = launch().getWindow().getDecorView();
        List<String> channel = titles(articles(2));
        List<String> others = titles(articles(255));
        waitFor("the news feed", () -> countTexts(root, others) > 0);

        others.removeAll(channel);
        ArrayList<View> tabs = new ArrayList<>();
        root.findViewsWithText(tabs, "科技", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        waitFor("the channel's articles", () -> countTexts(root, channel) == channel.size() && countTexts(root, others) == 0);
    }

    @Test
    public void tappingAnArticleOpensItsDetailPage() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        List<String> titles = titles(articles(255));
        waitFor("the news feed", () -> countTexts(root, titles) > 0);

        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, titles.get(0), View.FIND_VIEWS_WITH_TEXT);
        View row = shown.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void eachBottomTabShowsItsOwnPage() throws Exception {
        MainActivity main = launch();
        int[] buttons = {R.id.amain_btn_video, R.id.amain_btn_small_video, R.id.amain_btn_task, R.id.amain_btn_person};
        String[] pages = {"VideosFragment", "SmallVideoTabFragment", "WebAddFragment", "PersonFragment"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new ArrayList<>();
            for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.isVisible()) shown.add(page.getClass().getSimpleName());
            }
            assertEquals(Arrays.asList(pages[i]), shown);
        }
    }

    @Test
    public void tappingTheLastSeenMarkerTakesOnlyTheMarkerAway() throws Exception {
        View root = launch().getWindow().getDecorView();
        List<String> titles = titles(articles(255));
        waitFor("the news feed", () -> countTexts(root, titles) > 0);

        // an article published after the feed was read: a pull brings it above a "last seen here" marker
        Object store = field(ApiServer.class, "store").get(server);
        @SuppressWarnings("unchecked")
        List<JsonObject> contents = (List<JsonObject>) field(store.getClass(), "contents").get(store);
        JsonObject fresh = null;
        for (JsonObject content : contents) {
            if (fresh == null && content.get("content_type").getAsInt() == 1) fresh = content.deepCopy();
        }
        fresh.addProperty("id", "3999");
        fresh.addProperty("title", "晚间新闻：新开的图书馆今晚试运行");
        fresh.addProperty("url", "/a/3999.html?content_id=3999");
        fresh.addProperty("show_time", contents.get(0).get("show_time").getAsLong() + 60);
        @SuppressWarnings("unchecked")
        Map<String, JsonObject> byId = (Map<String, JsonObject>) field(store.getClass(), "contentById").get(store);
        byId.put("3999", fresh);
        contents.add(0, fresh);
        try {
            ArrayList<View> shown = new ArrayList<>();
            root.findViewsWithText(shown, titles.get(0), View.FIND_VIEWS_WITH_TEXT);
            View list = shown.get(0);
            while (!(list instanceof SwipeRefreshLayout)) list = (View) list.getParent();
            ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(list)).onRefresh();
            waitFor("the marker", () -> findText(root, "上次看到这里") != null);

            View marker = findText(root, "上次看到这里");
            NewsAdapter adapter = (NewsAdapter) ((RecyclerView) marker.getParent()).getAdapter();
            List<String> expected = ids(adapter);
            expected.remove("-10086");
            marker.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, ids(adapter));
        } finally {
            contents.remove(fresh);
            byId.remove("3999");
        }
    }

    private static List<String> ids(NewsAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = adapter.getHeaderCount(); i < adapter.getContentCount(); i++) ids.add(adapter.getModel(i).getId());
        return ids;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
