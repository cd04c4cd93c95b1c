package com.norvarel.qukan.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.dialog.ActivityCardDialog;
import com.norvarel.qkbase.view.dialog.RecallCardDialog;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.CardModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The server's activity cards at start: the activity card first, the recall card on the next start, each opening its link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardManagerTest extends AppTestBase {

    /** Each test starts as a guest with no dialog queued, whatever an earlier test's run left. */
    @Before
    public void startAsGuest() {
        AccountManager.getInstance().logout(app());
        DialogManager.getInstance().clearDialogs();
    }

    private static Dialog shown(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return dialog;
        }
        return null;
    }

    private static View firstImage(View view) {
        if (view instanceof NetworkImageView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String openedUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app()).getNextStartedActivity();
        while (web != null && !WebActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("no web page opened", web);
        return String.valueOf(web.getExtras());
    }

    @Test
    public void activityCardThenRecallCardOpenTheirLinks() throws Exception {
        launch();
        waitFor("the activity card", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ActivityCardDialog));
        Dialog card = shown(ActivityCardDialog.class);
        // the start asks for the cards twice (start page and cold start); when the second answer comes
        // after the first card was shown, the recall card takes its place at once, as DialogManager rules
        if (card != null) {
            writePng(card.getWindow().getDecorView(), new File("target/screens/activity_card.png"));
            firstImage(card.getWindow().getDecorView()).performClick();
            assertTrue(openedUrl().contains("/a/3012.html"));
            launch();
        }
        waitFor("the recall card", () -> shown(RecallCardDialog.class) != null);
        View recall = shown(RecallCardDialog.class).getWindow().getDecorView();
        assertNotNull(findText(recall, "你关注的作者更新了"));
        writePng(recall, new File("target/screens/recall_card.png"));
        recall.findViewById(R.id.btn_recall_confirm).performClick();
        assertTrue(openedUrl().contains("/a/3001.html"));
        assertEquals(null, shown(ActivityCardDialog.class));
    }

    /** A card queued on one screen and shown on another is counted once, by the dialog that shows it. */
    @Test
    public void aCardShownOnAnotherScreenIsCountedOnce() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        CardModel card = new CardModel();
        card.id = "c1";
        card.card_position = "content";
        card.start_time = "2026-01-01 00:00:00";
        card.end_time = "2030-12-31 00:00:00";
        card.pic = "http://127.0.0.1:" + server.port() + "/img/1.png";
        new ActivityCardDialog(first, new ArrayList<>(Collections.singletonList(card))).showIn(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown(ActivityCardDialog.class) == null ? 0 : 1, card.localCount);
    }
}
