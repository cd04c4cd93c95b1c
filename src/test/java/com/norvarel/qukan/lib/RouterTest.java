package com.norvarel.qukan.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvarel.qkbase.view.activity.FontSizeActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.lib.router.Router;

import org.junit.Test;

/** Routes registered by QKApp at start open their screens. */
public class RouterTest extends AppTestBase {

    @Test
    public void routeOpensItsRegisteredScreenWithItsParams() {
        Router.build("/setting_font?from=person").go(app());

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("person", started.getStringExtra("from"));
    }

    @Test
    public void loginOnlyRouteOpensTheLoginScreenForAGuest() {
        Router.build("/settings").go(app());

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
