// Stand-in API server for local runs and tests: search of the contents' titles and the authors' names.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class SearchApi {

    private static final int PAGE_SIZE = 10;
    /** Authors shown above the contents on the first page of a content search; the rest are behind "more". */
    private static final int AUTHOR_PREVIEW = 2;

    static void register(ApiServer api) {
        api.route("/content/searchTitle", SearchApi::search);
    }

    /**
     * title is the word. searchType 1 pages the authors whose name holds it; otherwise contentType 3 pages the
     * videos whose title holds it, any other value the other contents, and page 1 also brings the first authors.
     * wemedia_num is the count of all matching authors.
     */
    private static Object search(Call call) throws ApiException {
        Store store = call.store;
        Member member = call.memberOrNull();
        String word = call.need("title", "请输入搜索关键字").toLowerCase(Locale.ROOT);
        int page = Math.max(call.intParam("page", 1), 1);
        boolean authorsOnly = call.intParam("searchType", 0) == 1;
        boolean videos = call.intParam("contentType", 0) == 3;

        List<JsonObject> authors = new ArrayList<>();
        for (JsonObject author : store.authors) {
            if (author.get("nickname").getAsString().toLowerCase(Locale.ROOT).contains(word)) authors.add(author);
        }
        JsonArray authorList = new JsonArray();
        int from = authorsOnly ? (page - 1) * PAGE_SIZE : 0;
        int to = authorsOnly ? page * PAGE_SIZE : page == 1 ? AUTHOR_PREVIEW : 0;
        for (int i = from; i < authors.size() && i < to; i++) authorList.add(ContentApi.author(call, authors.get(i), member));

        JsonArray news = new JsonArray();
        if (!authorsOnly) {
            int skip = (page - 1) * PAGE_SIZE;
            for (JsonObject content : store.contents) {
                if ((content.get("content_type").getAsInt() == 3) != videos) continue;
                if (!content.get("title").getAsString().toLowerCase(Locale.ROOT).contains(word) || skip-- > 0) continue;
                if (news.size() == PAGE_SIZE) break;
                news.add(ContentApi.item(call, content, member));
            }
        }
        JsonObject data = new JsonObject();
        data.add("news_list", news);
        data.add("wemedia_list", authorList);
        data.addProperty("wemedia_num", authors.size());
        return data;
    }
}
