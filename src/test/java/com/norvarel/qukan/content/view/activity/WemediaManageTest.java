package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.fragment.AttentionFragment;
import com.norvarel.qukan.lib.AccountManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The author catalogue from the follow tab's add button: categories and their authors, following one, the search route. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WemediaManageTest extends AppTestBase {

    @Test
    public void catalogueListsAuthorsByCategoryAndFollowsOne() throws Exception {
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class).setup().get(), "13800000001", "test1234");
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_attention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AttentionFragment tab = tab(main, AttentionFragment.class);
        int listed = server.hits("/wemedia/author/getList");
        tab.getView().findViewById(R.id.fattention_img_add_more).performClick();
        Intent catalogue = shadowOf(main).getNextStartedActivity();
        WemediaManageActivity activity = Robolectric.buildActivity(WemediaManageActivity.class, catalogue).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor("the categories and the first one's authors", () -> findText(root, "财经") != null && findText(root, "晚风资讯") != null);
        writePng(root, new File("target/screens/wemedia_manage.png"));
        // a category tapped while the first one's next page is still asked for is not sent
        waitFor("the first category's second page", () -> server.hits("/wemedia/author/getList") >= listed + 2);
        long settled = System.currentTimeMillis() + 500;
        waitFor("its reply", () -> System.currentTimeMillis() > settled);

        View category = findText(root, "财经");
        while (!(category.getParent() instanceof android.support.v7.widget.RecyclerView)) category = (View) category.getParent();
        category.performClick();
        waitFor("the category's authors", () -> findText(root, "财经速递") != null && findText(root, "晚风资讯") == null);
        int follows = server.hits("/wemedia/author/batchFollow");
        findText(root, "关注").performClick();
        waitFor("the follow", () -> server.hits("/wemedia/author/batchFollow") > follows && findText(root, "已关注") != null);

        // the follow tab lists what the server kept
        activity.finish();
        tab.refreshData();
        waitFor("the follow tab", () -> findText(tab.getView(), "财经速递") != null);

        findText(root, "搜索作者").performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestsFollowIsSentAfterLogin() throws Exception {
        AccountManager.getInstance().saveUser(app(), null);
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_attention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab(main, AttentionFragment.class).getView().findViewById(R.id.fattention_img_add_more).performClick();
        org.robolectric.android.controller.ActivityController<WemediaManageActivity> controller =
                Robolectric.buildActivity(WemediaManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        View root = controller.get().getWindow().getDecorView();
        waitFor("the authors", () -> findText(root, "晚风资讯") != null);

        findText(root, "关注").performClick();
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
        int follows = server.hits("/wemedia/author/batchFollow");
        controller.pause();
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, login).setup().get(), "13800000002", "test5678");
        controller.resume();
        waitFor("the follow kept for after the login", () -> server.hits("/wemedia/author/batchFollow") > follows);
    }
}
