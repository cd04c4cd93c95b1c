// Stand-in API server for local runs and tests: author pages (author info, author categories, an author's articles and videos); follows and author lists are in ContentApi.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class WemediaApi {

    private static final int PAGE_SIZE = 10;

    static void register(ApiServer api) {
        api.route("/wemedia/author/memberInfo", WemediaApi::memberInfo);
        api.route("/wemedia/author/categoryList", WemediaApi::categories);
        api.route("/wemedia/content/articleList", call -> contents(call, false));
        api.route("/wemedia/content/videoList", call -> contents(call, true));
    }

    private static JsonObject author(Call call) throws ApiException {
        JsonObject author = call.store.authorById.get(call.param("id"));
        if (author == null) throw new ApiException(-1, "作者不存在");
        return author;
    }

    /** The author's card with its counts: followers, reads of its contents and favourites of them. */
    private static Object memberInfo(Call call) throws ApiException {
        JsonObject author = author(call);
        String id = author.get("author_id").getAsString();
        JsonObject info = ContentApi.author(call, author, call.memberOrNull());
        long reads = 0;
        int favourites = 0;
        for (JsonObject content : call.store.contents) {
            if (!id.equals(Store.optString(content, "author_id"))) continue;
            reads += content.has("read_count") ? content.get("read_count").getAsLong() : 0;
            for (Member member : call.store.members) {
                if (member.favourites.containsKey(content.get("id").getAsString())) favourites++;
            }
        }
        info.addProperty("show_article", 1);
        info.addProperty("follow_num", String.valueOf(call.store.followerCount(id)));
        info.addProperty("pv_num", String.valueOf(reads));
        info.addProperty("fav_num", String.valueOf(favourites));
        info.addProperty("top_num", "");
        info.addProperty("type", "");
        return info;
    }

    /** The authors' categories in the order they first appear. */
    private static Object categories(Call call) {
        JsonArray list = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject author : call.store.authors) {
            int id = author.get("category").getAsInt();
            if (seen.contains(id)) continue;
            seen.add(id);
            JsonObject category = new JsonObject();
            category.addProperty("id", id);
            category.addProperty("name", Store.optString(author, "category_name"));
            list.add(category);
        }
        return list;
    }

    /** The author's videos (content_type 3) or its other contents, newest first, PAGE_SIZE a page. */
    private static Object contents(Call call, boolean videos) throws ApiException {
        String id = author(call).get("author_id").getAsString();
        Member member = call.memberOrNull();
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject content : call.store.contents) {
            if (id.equals(Store.optString(content, "author_id")) && (content.get("content_type").getAsInt() == 3) == videos) {
                contents.add(content);
            }
        }
        int page = Math.max(call.intParam("page", 1), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < contents.size() && i < page * PAGE_SIZE; i++) {
            list.add(ContentApi.item(call, contents.get(i), member));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("page", page);
        data.addProperty("total_page", (contents.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return data;
    }
}
