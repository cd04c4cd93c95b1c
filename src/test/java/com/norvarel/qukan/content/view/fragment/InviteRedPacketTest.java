package com.norvarel.qukan.content.view.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.EnhancedInviteDialog;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news tab's invite red packet (146), opened with a friend's invite code (83, 32). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteRedPacketTest extends AppTestBase {

    /** The main screen comes back after another page, its fragments resumed as the system does it. */
    static void backToMain(MainActivity main) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
        resume.setAccessible(true);
        resume.invoke(main, false, "back");
    }

    /** The row of the list on screen that shows this title, or null. */
    private static View shownRow(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.equals(String.valueOf(((TextView) view).getText()))) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View row = shownRow(((ViewGroup) view).getChildAt(i), title);
            if (row != null) return row;
        }
        return null;
    }

    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    private static Dialog shownInvite() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof EnhancedInviteDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void afterTwoReadsTheNewsTabOffersTheRedPacketThatAFriendsCodeOpens() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        // a guest taps the treasure box and logs in
        main.findViewById(R.id.fl_treasurebox).performClick();
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class, NewsTabRewardsTest.nextStarted(V2MainLoginActivity.class)).setup().get();
        logInOn(login, "13800000002", "test5678");
        login.finish();
        backToMain(main);
        // the member reads two articles and comes back to the news tab
        for (String title : titles(articles(255)).subList(1, 3)) {
            Thread.sleep(1100); // the feed takes one tap a second, by the wall clock
            waitFor("the feed", () -> shownRow(root, title) != null);
            shownRow(root, title).performClick();
            Robolectric.buildActivity(NewsDetailActivity.class, NewsTabRewardsTest.nextStarted(NewsDetailActivity.class)).setup().get().finish();
        }
        backToMain(main);
        waitFor("the invite red packet", () -> shownInvite() != null);
        View invite = shownInvite().getWindow().getDecorView();
        assertNotNull(findText(invite, "填写好友邀请码"));
        writePng(invite, new File("target/screens/invite_red_packet.png"));

        // no code: the packet asks for one
        invite.findViewById(R.id.dialogre_img_button).performClick();
        assertTrue(toasted("请输入邀请码"));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("Q1001");
        invite.findViewById(R.id.dialogre_img_button).performClick();
        waitFor("the opened packet", () -> findText(invite, "金币已存入你的账户") != null);
        assertNotNull(findText(invite, "200"));
        writePng(invite, new File("target/screens/invite_red_packet_opened.png"));
    }
}
