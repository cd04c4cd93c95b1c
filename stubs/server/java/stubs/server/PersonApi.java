// Stand-in API server for local runs and tests: the person page (its menu groups from data.json's "person_menu",
// for guests and members), the heartbeat of red dots, the invitation code and its gift, and share reports.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class PersonApi {

    static void register(ApiServer api) {
        api.route("/dtu/member/getGuestInfo", call -> withMenu(call, new JsonObject()));
        api.route("/heart/getHeart", PersonApi::heart);
    }

    /** Adds the menu groups of data.json to a person page reply; a row's url of this server is made absolute. */
    static JsonObject withMenu(Call call, JsonObject info) {
        JsonObject menu = call.store.data.getAsJsonObject("person_menu").deepCopy();
        for (String group : menu.keySet()) {
            for (JsonElement row : menu.getAsJsonArray(group)) {
                String url = Store.optString(row.getAsJsonObject(), "url");
                if (url.startsWith("/")) row.getAsJsonObject().addProperty("url", "http://" + call.host + url);
            }
        }
        info.add("menu", menu);
        return info;
    }

    /** The member's red dots: none of them is lit here, as this server keeps no unread tasks or shares. */
    private static Object heart(Call call) throws ApiException {
        call.member();
        JsonObject redSpot = new JsonObject();
        redSpot.addProperty("mission", 0);
        redSpot.addProperty("share", 0);
        JsonObject data = new JsonObject();
        data.add("redSpot", redSpot);
        data.add("shareV2", new JsonArray());
        return data;
    }
}
