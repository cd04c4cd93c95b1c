package com.norvarel.qkbase.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qkbase.view.activity.HotDiscussListActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.SlideShowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The discover tab (banners, the hot-discussion entry, the most discussed contents) and the hot-discussion page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindTest extends AppTestBase {

    /** Most commented first in data.json: 3001 has two comments, 3002 one. */
    private static final String MOST_DISCUSSED = "城市公园新增夜间步道，市民散步更安心";

    /** Each test starts with no request in flight: the ids in flight are kept in a static past Robolectric's reset. */
    @Before
    public void noRequestInFlight() {
        RequestManager.cancelByContext(app());
    }

    private static Intent tap(View view) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // only what this tap starts
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static View row(View root, String text) {
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Looks in the discover tab's own view: the news tab stays in the window and lists the same titles. */
    private static boolean discoverShows(MainActivity main, String text) {
        FindFragment discover = tab(main, FindFragment.class);
        return discover != null && discover.getView() != null && findText(discover.getView(), text) != null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void discoverTabShowsBannersAndTheMostDiscussedAndOpensThem() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_find).performClick();
        waitFor("the discover list", () -> discoverShows(main, MOST_DISCUSSED));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        writePng(root, new File("target/screens/discover.png"));

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertEquals(MOST_DISCUSSED, texts.get(texts.indexOf("热议话题 >") + 1));
        assertEquals(NewsDetailActivity.class.getName(), tap(row(root, MOST_DISCUSSED)).getComponent().getClassName());

        ViewPager banners = find(find(root, SlideShowView.class), ViewPager.class);
        Intent web = tap(banners.getChildAt(0));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("field_url").endsWith("/a/3009.html"));

        Intent hot = tap(findText(root, "热议话题"));
        assertEquals(HotDiscussListActivity.class.getName(), hot.getComponent().getClassName());
    }

    @Test
    public void hotDiscussionPageContinuesTheDiscoverListAndOpensAnItem() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_find).performClick();
        waitFor("the discover list", () -> discoverShows(main, MOST_DISCUSSED));
        int asked = server.hits("/content/getFoundList");

        HotDiscussListActivity page = Robolectric.buildActivity(HotDiscussListActivity.class, tap(findText(root, "热议话题")))
                .setup().visible().get();
        View hotRoot = page.getWindow().getDecorView();
        // the discover page's 10 items come along as page 1; page 2 holds the next 10 contents of data.json
        int contents = Math.min(new com.google.gson.JsonParser().parse(new java.io.FileReader("stubs/server/data.json"))
                .getAsJsonObject().getAsJsonArray("contents").size(), 20);
        waitFor("page 2", () -> server.hits("/content/getFoundList") > asked);
        RecyclerView list = find(hotRoot, RecyclerView.class);
        waitFor("both pages", () -> list.getAdapter().getItemCount() >= contents);
        writePng(hotRoot, new File("target/screens/hot_discuss.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(hotRoot, texts);
        assertTrue(texts.toString(), texts.contains("热议话题") && texts.contains(MOST_DISCUSSED));

        assertEquals(NewsDetailActivity.class.getName(), tap(row(hotRoot, MOST_DISCUSSED)).getComponent().getClassName());
    }
}
