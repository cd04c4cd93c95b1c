// Stand-in API server for local runs and tests: background-service paths (heartbeat with its red dots, the push message box).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class ServiceApi {

    static void register(ApiServer api) {
        api.route("/heart/getHeart", ServiceApi::heart);
        api.route("/app/msgBox", ServiceApi::messageBox);
    }

    /** The member's heartbeat: the newest push time of the message box, and a red spot for each message not yet fetched. */
    private static Object heart(Call call) throws ApiException {
        Member member = call.member();
        JsonArray pushes = call.store.data.getAsJsonArray("push_history");
        JsonObject data = PersonApi.heart(call);
        data.addProperty("push_time", pushes.get(0).getAsJsonObject().get("time").getAsString());
        int unread = call.store.boxFetched.contains(member.id) ? 0 : pushes.size();
        if (unread > 0) {
            JsonObject redSpot = new JsonObject();
            redSpot.addProperty("message", unread);
            data.add("red_spot", redSpot);
        }
        return data;
    }

    /** The pushed articles, newest first, each with the time it was pushed; fetching them clears the member's red spot. */
    private static Object messageBox(Call call) {
        Member member = call.memberOrNull();
        if (member != null) call.store.boxFetched.add(member.id);
        JsonArray list = new JsonArray();
        for (JsonElement push : call.store.data.getAsJsonArray("push_history")) {
            JsonObject content = call.store.contentById.get(push.getAsJsonObject().get("content_id").getAsString());
            JsonObject item = ContentApi.item(call, content, member);
            item.addProperty("time", push.getAsJsonObject().get("time").getAsString());
            list.add(item);
        }
        return list;
    }
}
