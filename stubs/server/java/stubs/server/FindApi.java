// Stand-in API server for local runs and tests: the discover page (banners and the most discussed contents, which the hot-discussion page pages on).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class FindApi {

    private static final int PAGE_SIZE = 10;

    static void register(ApiServer api) {
        api.route("/content/getFoundList", FindApi::foundList);
    }

    /** Page "page" of the contents, most comments first, then most likes, then newest; the banners come with page 1. */
    private static Object foundList(Call call) {
        Store store = call.store;
        Member member = call.memberOrNull();
        List<JsonObject> hot = new ArrayList<>(store.contents);
        hot.removeIf(content -> member != null && member.dislikes.contains(content.get("id").getAsString()));
        hot.sort((a, b) -> {
            String idA = a.get("id").getAsString();
            String idB = b.get("id").getAsString();
            int byComments = store.commentsOf(idB, "0").size() - store.commentsOf(idA, "0").size();
            return byComments != 0 ? byComments : store.likeCount(idB) - store.likeCount(idA);
        });
        int page = Math.max(call.intParam("page", 1), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < hot.size() && i < page * PAGE_SIZE; i++) {
            list.add(ContentApi.item(call, hot.get(i), member));
        }
        JsonArray banners = new JsonArray();
        if (page == 1) {
            for (JsonObject banner : store.banners) {
                JsonObject item = banner.deepCopy();
                item.addProperty("image", ContentApi.absolute(call, Store.optString(banner, "image")));
                item.addProperty("url", ContentApi.absolute(call, Store.optString(banner, "url")));
                banners.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("banner", banners);
        data.addProperty("scroll_interval", store.config.get("banner_interval").getAsInt());
        return data;
    }
}
