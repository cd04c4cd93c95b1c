// Stand-in API server for local runs and tests: the read of a content (its count) and its read reward (picture sets and videos), and the picture sets recommended after a set's last picture.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class GalleryApi {

    /** Coins a member gets for reading most pictures of a set, once a set. */
    private static final int READ_COIN = 10;

    static void register(ApiServer api) {
        api.route("/content/view", GalleryApi::view);
        api.route("/content/readV2", GalleryApi::read);
        api.route("/content/getRecommend", GalleryApi::recommend);
    }

    /** key is the content id, as the content's url carries it. */
    private static JsonObject content(Call call) throws ApiException {
        JsonObject content = call.store.contentById.get(call.param("key"));
        if (content == null) throw new ApiException(-1, "内容不存在");
        return content;
    }

    /** One more read of the content; the feed shows the new count. */
    private static Object view(Call call) throws ApiException {
        JsonObject content = content(call);
        content.addProperty("read_count", String.valueOf(Long.parseLong(Store.optString(content, "read_count")) + 1));
        return null;
    }

    /** READ_COIN for a member's first read of the set, else nothing. */
    private static Object read(Call call) throws ApiException {
        String id = content(call).get("id").getAsString();
        Member member = call.memberOrNull();
        int amount = member != null && call.store.readRewards.add(member.id + "/" + id) ? READ_COIN : 0;
        if (member != null) member.coin += amount;
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        return data;
    }

    /** The other picture sets, newest first. */
    private static Object recommend(Call call) throws ApiException {
        String id = content(call).get("id").getAsString();
        JsonArray items = new JsonArray();
        for (JsonObject content : call.store.contents) {
            if (content.get("content_type").getAsInt() == 2 && !content.get("id").getAsString().equals(id)) {
                items.add(ContentApi.item(call, content, call.memberOrNull()));
            }
        }
        JsonObject page = new JsonObject();
        page.add("data", items);
        return page;
    }
}
