// Stand-in API server for local runs and tests: video paths of the small-video player (play address, view and read reports, the content's counters for the member).
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class VideoApi {

    static void register(ApiServer api) {
        api.route("/content/getVideoInfo", VideoApi::videoInfo);
        api.route("/content/getContFields", VideoApi::fields);
    }

    private static JsonObject content(Call call, String param) throws ApiException {
        JsonObject content = call.store.contentById.get(call.param(param));
        if (content == null) throw new ApiException(-1, "内容不存在");
        return content;
    }

    /** The play address of a video with its bitrate and size, as VideoModel.BdBean reads it. */
    private static Object videoInfo(Call call) throws ApiException {
        JsonObject content = content(call, "content_id");
        if (!content.has("video_value")) throw new ApiException(-1, "视频不存在");
        JsonObject info = new JsonObject();
        info.addProperty("url", ContentApi.absolute(call, content.get("video_value").getAsString()));
        info.addProperty("bitrate", Store.optString(content, "bitrate"));
        info.addProperty("size", Store.optString(content, "size"));
        return info;
    }

    /** The content's counters and the member's marks, flags as "1" or "0", as NewsInformationModel reads them. */
    private static Object fields(Call call) throws ApiException {
        JsonObject content = content(call, "contentId");
        String id = content.get("id").getAsString();
        Member member = call.memberOrNull();
        String authorId = Store.optString(content, "author_id");
        JsonObject data = new JsonObject();
        data.addProperty("is_follow", member != null && member.follows.contains(authorId) ? "1" : "0");
        data.addProperty("is_favorite", member != null && member.favourites.containsKey(id) ? "1" : "0");
        data.addProperty("follow_num_show", call.store.authorById.containsKey(authorId) ? String.valueOf(call.store.followerCount(authorId)) : "");
        data.addProperty("like_num_show", String.valueOf(call.store.likeCount(id)));
        data.addProperty("comment_count", String.valueOf(call.store.commentsOf(id, "0").size()));
        return data;
    }
}
