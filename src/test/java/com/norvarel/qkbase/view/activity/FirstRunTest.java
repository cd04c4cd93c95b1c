package com.norvarel.qkbase.view.activity;

import static com.norvarel.qkbase.view.activity.SettingsTest.next;
import static com.norvarel.qkbase.view.activity.SettingsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The first-run pages, which nothing in the app opens: Android opens the age page, the flow goes on to the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstRunTest extends AppTestBase {

    private static void pause() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void theChosenAgeAndInterestsAreSentThenTheMainScreenOpens() throws Exception {
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        logInOn(login, "13800000001", "test1234");

        UserFirstAgeActivity age = Robolectric.buildActivity(UserFirstAgeActivity.class,
                new Intent(app(), UserFirstAgeActivity.class)).setup().visible().get();
        assertFalse(age.findViewById(R.id.aufa_btn).isEnabled());
        age.findViewById(R.id.aufa_ovtv_2).performClick();
        assertTrue(age.findViewById(R.id.aufa_btn).isEnabled());
        writePng(age.getWindow().getDecorView(), new File("target/screens/first_age.png"));
        pause();
        age.findViewById(R.id.aufa_btn).performClick();

        UserFirstInterestActivity interests = next(UserFirstInterestActivity.class);
        View root = interests.getWindow().getDecorView();
        RecyclerView list = interests.findViewById(R.id.aufi_recycler_view);
        for (String interest : new String[]{"科技前沿", "旅行路线"}) {
            View cell = findText(root, interest);
            while (cell.getParent() != list) cell = (View) cell.getParent();
            cell.performClick();
        }
        assertNotNull(findText(root, "已选择2个"));
        writePng(root, new File("target/screens/first_interests.png"));
        pause();
        interests.findViewById(R.id.aufi_btn).performClick();
        waitFor("the answers sent and answered", () -> server.hits("/member/interestPointCollect") == 1 && interests.isFinishing());
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());
    }
}
