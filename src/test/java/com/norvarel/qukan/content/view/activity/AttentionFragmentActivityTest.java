package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.PersonMenuUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My follows from the My menu's route: a guest logs in first; a member with no follows follows the recommended authors at one tap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttentionFragmentActivityTest extends AppTestBase {

    @Test
    public void oneTapFollowOfTheRecommendedAuthorsFillsMyFollows() throws Exception {
        AccountManager.getInstance().saveUser(app(), null);
        MainActivity main = launch();
        PersonMenuUtils.navigateToMenu(main, PersonMenuUtils.MY_ATTENTION_KEY);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, login).setup().get(), "13800000002", "test5678");

        PersonMenuUtils.navigateToMenu(main, PersonMenuUtils.MY_ATTENTION_KEY);
        AttentionFragmentActivity activity = Robolectric.buildActivity(AttentionFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        List<String> authors = Arrays.asList("晚风资讯", "数码前线", "财经速递", "厨房日记");
        waitFor("the recommended authors", () -> countTexts(root, authors) == 4);
        writePng(root, new File("target/screens/my_follows_recommended.png"));

        findText(root, "一键关注").performClick();
        waitFor("the followed authors", () -> server.hits("/wemedia/author/batchFollow") == 1
                && !findText(root, "你还没有关注任何人，推荐关注").isShown() && countTexts(root, authors) == 4);
        assertNotNull(findText(root, "已关注"));
        writePng(root, new File("target/screens/my_follows.png"));
    }
}
