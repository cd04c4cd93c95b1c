package com.norvarel.qukan.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvarel.qukan.AppTestBase;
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
}
