package com.norvarel.qukan.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.ParamsBuilder;

import java.util.List;

import org.junit.Test;

public class RequestManagerTest extends AppTestBase {

    @Test
    public void requestReachesTheServerAndTheParsedModelReachesTheListener() throws Exception {
        final Object[] reply = new Object[2];
        RequestManager.fetchData(app(), 12, ParamsBuilder.create().getPairs(),
                (isOk, code, reqId, msg, obj) -> {
                    reply[0] = isOk;
                    reply[1] = obj;
                });
        waitFor("the channel list", () -> reply[0] != null);

        assertEquals(Boolean.TRUE, reply[0]);
        List<?> channels = (List<?>) reply[1];
        assertTrue(channels.size() > 1);
        assertEquals("推荐", ((MenuModel) channels.get(0)).name);
        assertEquals(1, server.hits("/content/getDefaultChannelList"));
    }

    @Test
    public void aRequestStillInFlightIsNotSentTwice() throws Exception {
        final int[] replies = new int[1];
        RequestManager.ResponseListener count = (isOk, code, reqId, msg, obj) -> replies[0]++;
        assertTrue(RequestManager.tryFetchData(app(), 13, ParamsBuilder.create().getPairs(), count));
        assertFalse(RequestManager.tryFetchData(app(), 13, ParamsBuilder.create().getPairs(), count));
        waitFor("the reply", () -> replies[0] == 1);

        assertEquals(1, server.hits("/content/getChannelList"));
        assertTrue(RequestManager.tryFetchData(app(), 13, ParamsBuilder.create().getPairs(), count));
    }

    @Test
    public void anExpiredTokenLogsTheMemberOutAndOpensTheLoginScreen() throws Exception {
        UserModel stale = new UserModel();
        stale.setMemberId("1001");
        stale.setToken("no-longer-valid");
        AccountManager.getInstance().saveUser(app(), stale);

        RequestManager.fetchData(app(), 25, ParamsBuilder.create().add("token", "no-longer-valid").getPairs(),
                (isOk, code, reqId, msg, obj) -> { });
        waitFor("the login screen", () -> shadowOf(app()).peekNextStartedActivity() != null);

        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
