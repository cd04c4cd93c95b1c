package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.fragment.AttentionFragment;
import com.norvarel.qukan.lib.router.Router;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An author's page opened from the follow tab's recommendations: the author's info, the article and video tabs, follow, opening an article. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiberalMediaTest extends AppTestBase {

    @Test
    public void authorPageShowsInfoAndTabsAndFollows() throws Exception {
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class).setup().get(), "13800000002", "test5678");
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_attention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = tab(main, AttentionFragment.class).getView();
        waitFor("the recommended authors", () -> findText(tab, "数码前线") != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened before
        }
        ((View) findText(tab, "数码前线").getParent()).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LiberalMediaActivity.class.getName(), page.getComponent().getClassName());

        LiberalMediaActivity activity = Robolectric.buildActivity(LiberalMediaActivity.class, page).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor("the author's info and articles", () -> findText(root, "粉丝860") != null
                && findText(root, "开源硬件爱好者自制气象站，数据实时上网") != null);
        writePng(root, new File("target/screens/liberal_media.png"));

        ((android.support.v4.view.ViewPager) root.findViewById(R.id.lm_viewPager)).setCurrentItem(1);
        waitFor("the author's videos", () -> findText(root, "老式收音机拆解与修复") != null);
        ((android.support.v4.view.ViewPager) root.findViewById(R.id.lm_viewPager)).setCurrentItem(0);

        findText(root, "关注").performClick();
        waitFor("the follow", () -> server.hits("/wemedia/author/batchFollow") == 1 && findText(root, "取消关注") != null);
        // opened again, the page shows what the server kept
        LiberalMediaActivity again = Robolectric.buildActivity(LiberalMediaActivity.class, page).setup().visible().get();
        waitFor("the page again", () -> findText(again.getWindow().getDecorView(), "粉丝861") != null
                && findText(again.getWindow().getDecorView(), "取消关注") != null);

        View row = findText(root, "开源硬件爱好者自制气象站，数据实时上网");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens an author's page by the route that the app's pages use. */
    private static View openAuthor(MainActivity main, String authorId) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what was opened before
        }
        Router.build("/media_index?id=" + authorId).go(main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(LiberalMediaActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(LiberalMediaActivity.class, page).setup().visible().get().getWindow().getDecorView();
    }

    @Test
    public void followingAnotherAuthorLeavesThisPageAsItIs() throws Exception {
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class).setup().get(), "13800000001", "test1234");
        MainActivity main = launch();
        View page = openAuthor(main, "2003");
        View other = openAuthor(main, "2006");
        waitFor("both pages", () -> findText(page, "财经速递") != null && findText(page, "关注") != null
                && findText(other, "城市夜跑团") != null && findText(other, "关注") != null);

        findText(other, "关注").performClick();
        waitFor("the follow on the other page", () -> findText(other, "取消关注") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(page, "取消关注"));
    }
}
