package com.norvarel.qukan.content.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.TokenErrorResultDialog;
import com.norvarel.qkbase.view.dialog.TokenRedDialog;
import com.norvarel.qkbase.view.dialog.TreasureBoxDialog;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news tab's rewards: the treasure box, the clipboard token, the invite dialog and the income notice. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTabRewardsTest extends AppTestBase {

    /** Each test starts as a guest with no dialog queued, whatever an earlier test's run left. */
    @Before
    public void startAsGuest() {
        AccountManager.getInstance().logout(app());
        DialogManager.getInstance().clearDialogs();
    }

    /** The next activity started by the app of the given class (earlier starts of other pages skipped). */
    public static Intent nextStarted(Class<?> page) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (started != null && (started.getComponent() == null || !page.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("no " + page.getSimpleName() + " opened", started);
        return started;
    }

    /** Taps the treasure box as a guest, and logs in on the login screen that the tap opens. */
    private static void loginFromTheBox(MainActivity main, String phone, String password) throws Exception {
        main.findViewById(R.id.fl_treasurebox).performClick();
        Intent login = nextStarted(V2MainLoginActivity.class);
        V2MainLoginActivity activity = Robolectric.buildActivity(V2MainLoginActivity.class, login).setup().get();
        int asked = server.hits("/mission/getIntPointRewardStatus");
        logInOn(activity, phone, password);
        activity.finish();
        // the main screen comes back, its fragments resumed as the system does it, once the status
        // that the login asked for is in
        waitFor("the box status", () -> server.hits("/mission/getIntPointRewardStatus") > asked);
        InviteRedPacketTest.backToMain(main);
    }

    @Test
    public void treasureBoxGivesTheServersCoinsThenCountsDown() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        loginFromTheBox(main, "13800000002", "test5678");
        waitFor("the box ready with the hour's coins", () -> {
            List<String> box = new ArrayList<>();
            collectTexts(root.findViewById(R.id.fl_treasurebox), box);
            return box.contains("10");
        });

        // the day's income notice floats over the news tab
        waitFor("the income notice", () -> findText(root, "你已累计获得") != null);

        int asked = server.hits("/mission/intPointReward");
        main.findViewById(R.id.fl_treasurebox).performClick();
        waitFor("the coins toast", () -> ShadowToast.getLatestToast() != null
                && findText(ShadowToast.getLatestToast().getView(), "+10") != null);
        assertEquals(asked + 1, server.hits("/mission/intPointReward"));
        // the box now counts down to the next hour, mm:ss
        waitFor("the countdown", () -> ((android.widget.TextView) main.findViewById(R.id.tv_treasurebox)).getText().toString().matches("\\d+:\\d\\d"));

        main.findViewById(R.id.fl_treasurebox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TreasureBoxDialog);
        writePng(dialog.getWindow().getDecorView(), new File("target/screens/treasure_box.png"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "整点可再领金币"));
    }

    /** Pauses and stops every screen, as when the user goes to another app. */
    private static void sendToBackground() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity started : monitor.getActivitiesInStage(Stage.RESUMED)) instrumentation.callActivityOnPause(started);
        for (Stage stage : new Stage[] {Stage.PAUSED, Stage.STARTED}) {
            for (Activity started : monitor.getActivitiesInStage(stage)) instrumentation.callActivityOnStop(started);
        }
    }

    /**
     * The user leaves the app after each test, every screen closed: the tests of this class share a process, and
     * a news tab left open would go on answering the next test's login with requests under the ids that its own
     * tab then waits for.
     */
    @After
    public void leaveTheApp() {
        sendToBackground();
        for (Stage stage : new Stage[] {Stage.STOPPED, Stage.CREATED}) {
            for (Activity opened : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(opened);
            }
        }
    }

    /** Copies text, sends the app to the background and brings it back, as a user who copied a token elsewhere does. */
    private static void copyAndComeBack(MainActivity main, String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
        sendToBackground();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
    }

    private static Dialog shownAgain(Dialog first) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TokenRedDialog && dialog != first && dialog.isShowing()) return dialog;
        }
        return null;
    }

    private static Dialog latestDialog(Class<?> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void copiedTokenOpensItsRedEnvelopeAfterLogin() throws Exception {
        MainActivity main = launch();
        copyAndComeBack(main, "快来领红包 #QKHB2026# 复制打开");
        waitFor("the token's red envelope", () -> latestDialog(TokenRedDialog.class) != null);
        View red = latestDialog(TokenRedDialog.class).getWindow().getDecorView();
        assertNotNull(findText(red, "读者小林"));
        writePng(red, new File("target/screens/token_red.png"));

        // a guest who opens it logs in first, then finds the envelope again
        Dialog first = latestDialog(TokenRedDialog.class);
        red.findViewById(R.id.dtr_img_open).performClick();
        Intent login = nextStarted(V2MainLoginActivity.class);
        V2MainLoginActivity activity = Robolectric.buildActivity(V2MainLoginActivity.class, login).setup().get();
        logInOn(activity, "13800000001", "test1234");
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("the envelope again", () -> shownAgain(first) != null);
        View again = shownAgain(first).getWindow().getDecorView();
        again.findViewById(R.id.dtr_img_open).performClick();
        waitFor("the opened envelope", () -> findText(again, "恭喜您获得金币红包") != null);
        assertNotNull(findText(again, "66"));
        writePng(again, new File("target/screens/token_red_opened.png"));
    }

    @Test
    public void unknownTokenShowsTheServersRefusal() throws Exception {
        MainActivity main = launch();
        copyAndComeBack(main, "#NOSUCH1#");
        waitFor("the error dialog", () -> latestDialog(TokenErrorResultDialog.class) != null);
        View error = latestDialog(TokenErrorResultDialog.class).getWindow().getDecorView();
        assertNotNull(findText(error, "口令不存在或已过期"));
        writePng(error, new File("target/screens/token_error.png"));
    }
}
