package com.norvarel.qukan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The heartbeat that the main screen starts: for a member it fetches the message box, whose news lights the news tab's red dot. */
public class SubDotServiceTest extends AppTestBase {

    @Before
    public void startAsGuest() {
        AccountManager.getInstance().logout(app());
    }

    private static Intent nextStarted(boolean service, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = service ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity();
        while (started != null && (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName()))) {
            started = service ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void heartbeatFetchesTheMessageBoxAndLightsTheRedDot() throws Exception {
        MainActivity main = launch();
        Intent heartbeat = nextStarted(true, SubDotService.class);
        // a guest gets no heartbeat; log in from the treasure box as a guest does
        main.findViewById(R.id.fl_treasurebox).performClick();
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class, nextStarted(false, V2MainLoginActivity.class)).setup().get();
        logInOn(login, "13800000001", "test1234");
        login.finish();

        Robolectric.buildService(SubDotService.class, heartbeat).create().startCommand(0, 1);
        // the box is kept for the news tab's next start, newest push first, and its news lights the dot
        waitFor("the message box", () -> !"".equals(PrefsHelper.getValue(app(), "key_push_history_list", "")));
        assertEquals(1, server.hits("/heart/getHeart"));
        assertTrue(main.findViewById(R.id.fnewsViewActivityDot).getVisibility() == android.view.View.VISIBLE);
        String box = (String) PrefsHelper.getValue(app(), "key_push_history_list", "");
        assertTrue(box, box.indexOf("城市公园新增夜间步道") >= 0 && box.indexOf("地铁新线路开通试运营") > box.indexOf("城市公园新增夜间步道"));
        assertEquals("1765843300", PrefsHelper.getValue(app(), "key_early_time", ""));
    }
}
