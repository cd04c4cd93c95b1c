package com.norvarel.qukan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;

import com.norvarel.qukan.AppTestBase;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A start without network asks the server again when the network comes back. */
public class NetWorkChangeReceiverTest extends AppTestBase {

    @Test
    public void networkBackRunsTheStartAgain() throws Exception {
        // no server reachable while the app starts
        PrefsHelper.putValue(app(), "key_test_host", "127.0.0.1:9");
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launcher).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(jump).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, server.hits("/dtu/app/start"));

        PrefsHelper.putValue(app(), "key_test_host", "127.0.0.1:" + server.port());
        // the system hands the change to the receiver the manifest names for it
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app().getPackageName());
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(change, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app(), change);
        waitFor("the start request", () -> server.hits("/dtu/app/start") == 1);
        waitFor("the start kept", () -> (boolean) PrefsHelper.getValue(app(), "key_start_task", false));
    }
}
