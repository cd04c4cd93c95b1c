package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Search from the news tab's search bar: news and authors that hold the word, follow, more authors. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest extends AppTestBase {

    /** In data.json the word is in one news title and in three author names. */
    private static final String WORD = "城市";
    private static final String NEWS = "城市公园新增夜间步道，市民散步更安心";

    /** Each test starts as a guest with no request in flight: both are kept in statics past Robolectric's reset. */
    @Before
    public void startAsGuest() {
        AccountManager.getInstance().saveUser(app(), null);
        RequestManager.cancelByContext(app());
    }

    private static ActivityController<SearchActivity> openSearch() throws Exception {
        launch().findViewById(R.id.fnewsLlSearch).performClick();
        return Robolectric.buildActivity(SearchActivity.class, started()).setup().visible();
    }

    /** The last screen of the app that was started, the earlier ones and the system's permission requests dropped. */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) last = next;
        }
        return last;
    }

    private static void search(SearchActivity page, String word) {
        ((EditText) page.findViewById(R.id.asearch_edt_search)).setText(word);
        page.findViewById(R.id.asearch_text_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View root, String text) {
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static void logIn(Intent loginScreen) throws Exception {
        assertEquals(V2MainLoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, loginScreen).setup().get(), "13800000001", "test1234");
    }

    @Test
    public void searchShowsNewsAndAuthorsOpensThemAndFollowsAfterLogin() throws Exception {
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        writePng(root, new File("target/screens/search.png"));

        search(page, WORD);
        waitFor("the results", () -> findText(root, NEWS) != null);
        writePng(root, new File("target/screens/search_results.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains("城市漫步") && texts.contains("城市夜跑团") && texts.contains("查看全部视频号 >"));

        row(root, NEWS).performClick();
        assertEquals(NewsDetailActivity.class.getName(), started().getComponent().getClassName());
        row(root, "城市漫步").performClick();
        assertEquals(LiberalMediaActivity.class.getName(), started().getComponent().getClassName());

        // a guest's follow asks to log in first and is sent when the page comes back
        row(root, "城市漫步").findViewById(R.id.isw_btn_attention).performClick();
        logIn(started());
        controller.pause().resume();
        waitFor("the follow", () -> findText(row(root, "城市漫步"), "已关注") != null);

        int asked = server.hits("/content/searchTitle");
        search(page, WORD);
        waitFor("the new results", () -> server.hits("/content/searchTitle") > asked && findText(root, NEWS) != null);
        assertTrue(findText(row(root, "城市漫步"), "已关注") != null && findText(row(root, "城市夜跑团"), "已关注") == null);
    }

    @Test
    public void moreAuthorsListsEveryAuthorOfTheWordAndFollows() throws Exception {
        SearchActivity page = openSearch().get();
        View root = page.getWindow().getDecorView();
        search(page, WORD);
        waitFor("the results", () -> findText(root, "查看全部视频号") != null);

        row(root, "查看全部视频号").performClick();
        Intent more = started();
        assertEquals(WemediaSearchMoreActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<WemediaSearchMoreActivity> controller = Robolectric.buildActivity(WemediaSearchMoreActivity.class, more).setup().visible();
        WemediaSearchMoreActivity list = controller.get();
        View listRoot = list.getWindow().getDecorView();
        waitFor("the third author", () -> findText(listRoot, "城市美食地图") != null);
        writePng(listRoot, new File("target/screens/search_more_authors.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(listRoot, texts);
        assertTrue(texts.toString(), texts.contains(WORD + "_相关球球视频号") && texts.contains("城市漫步"));

        row(listRoot, "城市美食地图").findViewById(R.id.isw_btn_attention).performClick();
        logIn(started());
        controller.pause().resume();
        waitFor("the follow", () -> findText(row(listRoot, "城市美食地图"), "已关注") != null);
    }

    @Test
    public void anEmptyWordAsksForOneAndAWordWithNoMatchSaysSo() throws Exception {
        SearchActivity page = openSearch().get();
        View root = page.getWindow().getDecorView();
        int asked = server.hits("/content/searchTitle");
        search(page, "  ");
        assertTrue(findText(ShadowToast.getLatestToast().getView(), "请输入搜索关键字") != null);
        assertEquals(asked, server.hits("/content/searchTitle"));

        search(page, "没有这个词");
        waitFor("the empty text", () -> findText(root, "暂无内容") != null && findText(root, "暂无内容").isShown());
    }

    @Test
    public void aSearchIsKeptInTheHistoryUntilItIsCleared() throws Exception {
        SearchActivity page = openSearch().get();
        search(page, WORD);
        waitFor("the results", () -> findText(page.getWindow().getDecorView(), NEWS) != null);
        page.finish();

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, page.getIntent()).setup().visible().get();
        View root = again.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        writePng(root, new File("target/screens/search_history.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains(WORD) && texts.contains("清除搜索历史") && !texts.contains("暂无搜索历史"));

        findText(root, "清除搜索历史").performClick();
        assertTrue(findText(root, "暂无搜索历史").isShown());
        SearchActivity third = Robolectric.buildActivity(SearchActivity.class, page.getIntent()).setup().visible().get();
        assertTrue(findText(third.getWindow().getDecorView(), "暂无搜索历史").isShown());
    }

    @Test
    public void videoTabSearchListsTheVideosThatHoldTheWord() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fvideos_ll_search).performClick();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started()).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // "老式" is in the title of a video only; "储能" in an article's only
        search(page, "老式");
        waitFor("the video", () -> findText(root, "老式收音机拆解与修复") != null);
        writePng(root, new File("target/screens/search_videos.png"));

        row(root, "老式收音机拆解与修复").performClick();
        assertEquals(VideoNewsDetailActivity.class.getName(), started().getComponent().getClassName());
        search(page, "储能");
        waitFor("the empty text", () -> findText(root, "暂无内容") != null && findText(root, "暂无内容").isShown());
    }

    @Test
    public void scrollingToTheEndOfTheResultsLoadsTheNextPage() throws Exception {
        SearchActivity page = openSearch().get();
        View root = page.getWindow().getDecorView();
        // eleven article titles of data.json hold a "，"; the server sends ten a page, newest first
        search(page, "，");
        waitFor("the first page", () -> findText(root, NEWS) != null);
        RecyclerView list = ((AdvancedRecyclerView) page.findViewById(R.id.asearch_recycler_view_result)).getRecyclerView();
        waitFor("the rows", () -> list.getChildCount() > 0);
        int asked = server.hits("/content/searchTitle");
        list.scrollBy(0, 5000); // a finger moves the list up to its end
        waitFor("the second page", () -> server.hits("/content/searchTitle") > asked);
        waitFor("its article", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(root, "图书馆延长开放时间，期末自习座位紧张") != null;
        });
    }
}
