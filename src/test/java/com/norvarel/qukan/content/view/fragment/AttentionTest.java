package com.norvarel.qukan.content.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The follow tab: a member's followed authors from the server, unfollow, and a tap opening the author's page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttentionTest extends AppTestBase {

    private static MainActivity followTab(String phone, String password) throws Exception {
        if (phone != null) {
            V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
            logInOn(login, phone, password);
        }
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_attention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void followTabListsTheMembersAuthorsAndUnfollowsOne() throws Exception {
        MainActivity main = followTab("13800000001", "test1234");
        View root = tab(main, AttentionFragment.class).getView();
        waitFor("the followed authors", () -> countTexts(root, Arrays.asList("晚风资讯", "厨房日记")) == 2);
        writePng(main.getWindow().getDecorView(), new File("target/screens/attention_follows.png"));

        // unfollowing reloads the list, which then holds what the server kept
        int asked = server.hits("/wemedia/author/getFollows");
        View unfollow = findText(root, "厨房日记");
        while (findText((View) unfollow.getParent(), "已关注") == null) unfollow = (View) unfollow.getParent();
        findText((View) unfollow.getParent(), "已关注").performClick();
        waitFor("the list after the unfollow", () -> server.hits("/wemedia/author/cancelFollow") == 1
                && server.hits("/wemedia/author/getFollows") > asked && findText(root, "晚风资讯") != null && findText(root, "厨房日记") == null);

        View row = findText(root, "晚风资讯");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LiberalMediaActivity.class.getName(), page.getComponent().getClassName());
    }
}
