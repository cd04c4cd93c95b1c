// Stand-in API server for local runs and tests: content paths (channels, feed pages, detail, like, dislike, favourites, comments, authors and follows).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Comment;
import stubs.server.Store.Member;

class ContentApi {

    private static final int PAGE_SIZE = 10;
    private static final int COMMENT_PAGE_SIZE = 10;
    /** Replies shown under a comment in the list before "more replies". */
    private static final int FOLDED_REPLIES = 2;

    static void register(ApiServer api) {
        api.route("/content/getDefaultChannelList", ContentApi::allChannels);
        api.route("/content/getChannelList", call -> channels(call.store, call.store.channelIds(call.memberOrNull())));
        api.route("/content/setChannelList", ContentApi::saveChannels);
        api.route("/content/getListV2", ContentApi::feed);
        api.route("/content/getContent", ContentApi::detail);
        api.route("/content/likeV2", ContentApi::like);
        api.route("/content/unlike", ContentApi::dislike);
        api.route("/content/favorite", call -> {
            call.member().favourites.put(content(call).get("id").getAsString(), System.currentTimeMillis() / 1000);
            return null;
        });
        api.route("/content/cancelFavorite", call -> {
            call.member().favourites.remove(call.param("content_id"));
            return null;
        });
        api.route("/content/getFavoriteList", ContentApi::favourites);
        api.route("/comment/add", ContentApi::addComment);
        api.route("/comment/", ContentApi::commentPage);
        api.route("/comment/hotList", ContentApi::hotComments);
        api.route("/comment/unfoldReply", ContentApi::unfold);
        api.route("/comment/getReply", ContentApi::replyPage);
        api.route("/comment/like", ContentApi::likeComment);
        api.route("/wemedia/author/getList", ContentApi::authorPage);
        api.route("/wemedia/author/recommend", ContentApi::recommendAuthors);
        api.route("/wemedia/author/getFollows", ContentApi::follows);
        api.route("/wemedia/author/batchFollow", ContentApi::follow);
        api.route("/wemedia/author/cancelFollow", call -> {
            call.member().follows.remove(call.need("id", "缺少作者"));
            return null;
        });
    }

    /** Every channel of the news list, or of the video list with from=video. */
    private static Object allChannels(Call call) {
        boolean video = "video".equals(call.param("from"));
        List<Integer> ids = new ArrayList<>();
        for (JsonObject channel : call.store.channels) {
            if (channel.get(video ? "video" : "news").getAsBoolean()) ids.add(channel.get("id").getAsInt());
        }
        return channels(call.store, ids);
    }

    private static JsonArray channels(Store store, List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            JsonObject channel = store.channel(id);
            JsonObject menu = new JsonObject();
            menu.addProperty("id", id);
            menu.addProperty("name", channel.get("name").getAsString());
            list.add(menu);
        }
        return list;
    }

    /** list is the member's channel ids in order, e.g. "255,1,6"; unknown ids are refused. */
    private static Object saveChannels(Call call) throws ApiException {
        Member member = call.member();
        List<Integer> ids = new ArrayList<>();
        for (String id : call.need("list", "频道不能为空").split(",")) {
            int channel;
            try {
                channel = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(-1, "频道不存在");
            }
            if (call.store.channel(channel) == null) throw new ApiException(-1, "频道不存在");
            if (!ids.contains(channel)) ids.add(channel);
        }
        member.channels = ids;
        return null;
    }

    private static Set<Integer> types(String param) {
        Set<Integer> types = new HashSet<>();
        for (String type : param.split(",")) {
            try {
                types.add(Integer.parseInt(type.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return types;
    }

    /**
     * One page of channel cid (255 holds everything) among the content_type list, newest first. op 1 (more)
     * continues below min_time; op 2 (refresh) brings what is newer than max_time, or the newest page when 0.
     */
    private static Object feed(Call call) {
        Store store = call.store;
        Member member = call.memberOrNull();
        int cid = call.intParam("cid", 255);
        Set<Integer> types = types(call.param("content_type"));
        boolean more = call.intParam("op", 2) == 1;
        long minTime = call.longParam("min_time");
        long maxTime = call.longParam("max_time");
        JsonArray items = new JsonArray();
        long newest = 0;
        long oldest = 0;
        for (JsonObject content : store.contents) {
            long time = content.get("show_time").getAsLong();
            if (cid != 255 && !contains(content.getAsJsonArray("cids"), cid)) continue;
            if (!types.isEmpty() && !types.contains(content.get("content_type").getAsInt())) continue;
            if (member != null && member.dislikes.contains(content.get("id").getAsString())) continue;
            if (more ? minTime > 0 && time >= minTime : maxTime > 0 && time <= maxTime) continue;
            if (items.size() == PAGE_SIZE) break;
            items.add(item(call, content, member));
            newest = Math.max(newest, time);
            oldest = oldest == 0 ? time : Math.min(oldest, time);
        }
        JsonObject page = new JsonObject();
        page.add("data", items);
        page.add("top", new JsonArray());
        page.addProperty("page", call.intParam("page", 1));
        // With nothing to send the cursors stay where the client has them (a refresh sends no min_time).
        page.addProperty("max_time", items.size() == 0 ? maxTime : newest);
        page.addProperty("min_time", items.size() == 0 ? (more ? minTime : maxTime) : oldest);
        page.addProperty("show_time", System.currentTimeMillis() / 1000);
        return page;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement element : array) if (element.getAsInt() == value) return true;
        return false;
    }

    /** The content as NewsItemModel reads it, with its counts and the member's own marks. */
    static JsonObject item(Call call, JsonObject content, Member member) {
        Store store = call.store;
        String id = content.get("id").getAsString();
        JsonObject item = new JsonObject();
        for (Map.Entry<String, JsonElement> field : content.entrySet()) {
            if (!field.getKey().equals("cids") && !field.getKey().equals("body")) item.add(field.getKey(), field.getValue());
        }
        item.addProperty("url", absolute(call, Store.optString(content, "url")));
        if (content.has("video_value")) item.addProperty("video_value", absolute(call, content.get("video_value").getAsString()));
        JsonArray cover = new JsonArray();
        for (JsonElement image : content.getAsJsonArray("cover")) cover.add(absolute(call, image.getAsString()));
        item.add("cover", cover);
        if (content.has("gallery")) {
            JsonObject gallery = content.getAsJsonObject("gallery").deepCopy();
            for (JsonElement image : gallery.getAsJsonArray("item")) {
                image.getAsJsonObject().addProperty("url", absolute(call, image.getAsJsonObject().get("url").getAsString()));
            }
            item.add("gallery", gallery);
        }
        int likes = store.likeCount(id);
        item.addProperty("like_num", String.valueOf(likes));
        item.addProperty("like_num_show", String.valueOf(likes));
        item.addProperty("comment_count", store.commentsOf(id, "0").size());
        // Comments are open unless the data closes them ("0").
        if (!content.has("can_comment")) item.addProperty("can_comment", "1");
        item.addProperty("is_favorite", member != null && member.favourites.containsKey(id));
        JsonObject author = store.authorById.get(Store.optString(content, "author_id"));
        if (author != null) {
            String authorId = author.get("author_id").getAsString();
            item.addProperty("is_wemedia", 1);
            item.addProperty("nickname", author.get("nickname").getAsString());
            item.addProperty("avatar", absolute(call, Store.optString(author, "avatar")));
            item.addProperty("is_follow", member != null && member.follows.contains(authorId) ? 1 : 0);
            item.addProperty("follow_num", String.valueOf(store.followerCount(authorId)));
            item.addProperty("follow_num_show", String.valueOf(store.followerCount(authorId)));
        }
        return item;
    }

    /** Paths in data.json ("/a/1.html", "/img/x.png") are served here, so they are given this server's address as the app reached it. */
    static String absolute(Call call, String url) {
        return url.startsWith("/") && call.host != null ? "http://" + call.host + url : url;
    }

    private static JsonObject content(Call call) throws ApiException {
        JsonObject content = call.store.contentById.get(call.param("content_id"));
        if (content == null) throw new ApiException(-1, "内容不存在");
        return content;
    }

    /** A list of the one content; empty when the id is unknown (the app then says the article is gone). */
    private static Object detail(Call call) {
        JsonArray list = new JsonArray();
        JsonObject content = call.store.contentById.get(call.param("content_id"));
        if (content != null) list.add(item(call, content, call.memberOrNull()));
        return list;
    }

    private static Object like(Call call) throws ApiException {
        Member member = call.member();
        String id = content(call).get("id").getAsString();
        member.likes.add(id);
        int likes = call.store.likeCount(id);
        JsonObject data = new JsonObject();
        data.addProperty("like_num", likes);
        data.addProperty("like_num_show", String.valueOf(likes));
        return data;
    }

    /** Not interested: the member's feed leaves the content out from now on. */
    private static Object dislike(Call call) throws ApiException {
        String id = content(call).get("id").getAsString();
        Member member = call.memberOrNull();
        if (member != null) member.dislikes.add(id);
        JsonObject data = new JsonObject();
        data.addProperty("tips", "将减少此类内容推荐");
        return data;
    }

    /** content_type 3 lists the favourite videos, anything else the other kinds; newest favourite first. */
    private static Object favourites(Call call) throws ApiException {
        Member member = call.member();
        boolean videos = call.intParam("content_type", 1) == 3;
        List<String> ids = new ArrayList<>(member.favourites.keySet());
        ids.sort((a, b) -> Long.compare(member.favourites.get(b), member.favourites.get(a)));
        JsonArray items = new JsonArray();
        int skip = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        for (String id : ids) {
            JsonObject content = call.store.contentById.get(id);
            if ((content.get("content_type").getAsInt() == 3) != videos || skip-- > 0) continue;
            if (items.size() == PAGE_SIZE) break;
            JsonObject item = item(call, content, member);
            item.addProperty("fav_time", String.valueOf(member.favourites.get(id)));
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("data", items);
        page.addProperty("page", call.intParam("page", 1));
        return page;
    }

    /** A comment, or with ref_comment_id a reply to one; the reply is the new comment. */
    private static Object addComment(Call call) throws ApiException {
        Member member = call.member();
        Store store = call.store;
        String contentId = content(call).get("id").getAsString();
        String text = call.need("comment", "评论内容不能为空");
        String refId = call.param("ref_comment_id");
        Comment comment = new Comment();
        if (!refId.isEmpty() && !refId.equals("0")) {
            Comment parent = store.comment(refId);
            if (parent == null || !parent.contentId.equals(contentId)) throw new ApiException(-1, "评论不存在");
            comment.refId = parent.id;
            comment.refMemberId = call.param("ref_member_id").isEmpty() ? parent.memberId : call.param("ref_member_id");
        }
        comment.id = store.newId();
        comment.contentId = contentId;
        comment.memberId = member.id;
        comment.text = text;
        comment.time = System.currentTimeMillis() / 1000;
        store.comments.add(comment);
        return comment(call, comment, member, 0);
    }

    /** Top-level comments of content_id, newest first, COMMENT_PAGE_SIZE a page. */
    private static Object commentPage(Call call) throws ApiException {
        Member member = call.memberOrNull();
        List<Comment> list = call.store.commentsOf(content(call).get("id").getAsString(), "0");
        list.sort((a, b) -> Long.compare(b.time, a.time));
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * COMMENT_PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < list.size() && i < from + COMMENT_PAGE_SIZE; i++) {
            page.add(comment(call, list.get(i), member, FOLDED_REPLIES));
        }
        return page;
    }

    /** The three most liked top-level comments that have any like. */
    private static Object hotComments(Call call) throws ApiException {
        Member member = call.memberOrNull();
        List<Comment> list = call.store.commentsOf(content(call).get("id").getAsString(), "0");
        list.removeIf(comment -> comment.likedBy.isEmpty());
        list.sort((a, b) -> b.likedBy.size() - a.likedBy.size());
        JsonArray hot = new JsonArray();
        for (int i = 0; i < list.size() && i < 3; i++) {
            hot.add(comment(call, list.get(i), member, call.intParam("withReply", 0) == 1 ? FOLDED_REPLIES : 0));
        }
        return hot;
    }

    /** The comment with all its replies; unfold_type 2 (open the comment's own page) once they are more than a page. */
    private static Object unfold(Call call) throws ApiException {
        Comment comment = call.store.comment(call.param("comment_id"));
        if (comment == null) throw new ApiException(-1, "评论不存在");
        JsonObject item = comment(call, comment, call.memberOrNull(), Integer.MAX_VALUE);
        item.addProperty("unfold_type", call.store.commentsOf(comment.contentId, comment.id).size() > COMMENT_PAGE_SIZE ? 2 : 1);
        return item;
    }

    /** The comment with one page of its replies, oldest first, COMMENT_PAGE_SIZE a page (an empty page ends the list). */
    private static Object replyPage(Call call) throws ApiException {
        Comment comment = call.store.comment(call.param("comment_id"));
        if (comment == null) throw new ApiException(-1, "评论不存在");
        Member viewer = call.memberOrNull();
        JsonObject item = comment(call, comment, viewer, 0);
        List<Comment> replies = call.store.commentsOf(comment.contentId, comment.id);
        replies.sort((a, b) -> Long.compare(a.time, b.time));
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * COMMENT_PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < replies.size() && i < from + COMMENT_PAGE_SIZE; i++) page.add(comment(call, replies.get(i), viewer, 0));
        item.add("reply_list", page);
        return item;
    }

    /** act "add" likes the comment, "del" takes the like back. */
    private static Object likeComment(Call call) throws ApiException {
        Member member = call.member();
        Comment comment = call.store.comment(call.param("comment_id"));
        if (comment == null) throw new ApiException(-1, "评论不存在");
        if ("del".equals(call.param("act"))) {
            comment.likedBy.remove(member.id);
        } else {
            comment.likedBy.add(member.id);
        }
        return null;
    }

    /** The comment as CommentItemModel / CommentReplyItemModel read it, with up to replies of its replies. */
    static JsonObject comment(Call call, Comment comment, Member viewer, int replies) {
        Store store = call.store;
        Member writer = store.memberById(comment.memberId);
        JsonObject item = new JsonObject();
        item.addProperty("comment_id", comment.id);
        item.addProperty("content_id", comment.contentId);
        item.addProperty("member_id", comment.memberId);
        item.addProperty("nickname", writer == null ? "" : writer.nickname);
        item.addProperty("member_nickname", writer == null ? "" : writer.nickname);
        item.addProperty("avatar", writer == null ? "" : absolute(call, writer.avatar));
        item.addProperty("comment", comment.text);
        // the date and time as the app parses it (TimeUtils.parseDate)
        item.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(comment.time * 1000)));
        item.addProperty("like_num", comment.likedBy.size());
        item.addProperty("has_liked", viewer != null && comment.likedBy.contains(viewer.id) ? 1 : 0);
        item.addProperty("ref_comment_id", comment.refId);
        if (!comment.refId.equals("0")) {
            Member ref = store.memberById(comment.refMemberId);
            item.addProperty("ref_member_id", comment.refMemberId);
            item.addProperty("ref_nickname", ref == null ? "" : ref.nickname);
            return item;
        }
        List<Comment> replyList = store.commentsOf(comment.contentId, comment.id);
        replyList.sort((a, b) -> Long.compare(a.time, b.time));
        JsonArray shown = new JsonArray();
        for (int i = 0; i < replyList.size() && i < replies; i++) shown.add(comment(call, replyList.get(i), viewer, 0));
        item.add("reply_list", shown);
        item.addProperty("reply_number", replyList.size());
        item.addProperty("hasReply", !replyList.isEmpty());
        item.addProperty("moreReply", replyList.size() > shown.size());
        return item;
    }

    static JsonObject author(Call call, JsonObject author, Member member) {
        String id = author.get("author_id").getAsString();
        int articles = 0;
        int videos = 0;
        for (JsonObject content : call.store.contents) {
            if (!id.equals(Store.optString(content, "author_id"))) continue;
            if (content.get("content_type").getAsInt() == 3) videos++;
            else articles++;
        }
        JsonObject item = new JsonObject();
        item.addProperty("author_id", Long.parseLong(id));
        item.addProperty("nickname", author.get("nickname").getAsString());
        item.addProperty("avatar", absolute(call, Store.optString(author, "avatar")));
        item.addProperty("description", Store.optString(author, "description"));
        item.addProperty("has_article", articles > 0 ? 1 : 0);
        item.addProperty("has_video", videos > 0 ? 1 : 0);
        item.addProperty("is_follow", member != null && member.follows.contains(id) ? 1 : 0);
        return item;
    }

    /** Authors of category channel_id (0: all), PAGE_SIZE a page, under "list". */
    private static Object authorPage(Call call) {
        Member member = call.memberOrNull();
        int category = call.intParam("channel_id", 0);
        List<JsonObject> authors = new ArrayList<>();
        for (JsonObject author : call.store.authors) {
            if (category == 0 || author.get("category").getAsInt() == category) authors.add(author);
        }
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < authors.size() && i < from + PAGE_SIZE; i++) list.add(author(call, authors.get(i), member));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total_page", (authors.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return data;
    }

    /** Authors the member does not follow yet, most followed first. */
    private static Object recommendAuthors(Call call) {
        Member member = call.memberOrNull();
        List<JsonObject> authors = new ArrayList<>(call.store.authors);
        authors.removeIf(author -> member != null && member.follows.contains(author.get("author_id").getAsString()));
        authors.sort((a, b) -> call.store.followerCount(b.get("author_id").getAsString())
                - call.store.followerCount(a.get("author_id").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject author : authors) list.add(author(call, author, member));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static Object follows(Call call) throws ApiException {
        Member member = call.member();
        List<String> ids = new ArrayList<>(member.follows);
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < ids.size() && i < from + PAGE_SIZE; i++) {
            list.add(author(call, call.store.authorById.get(ids.get(i)), member));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total_page", (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return data;
    }

    /** ids is one author id or several joined by commas. */
    private static Object follow(Call call) throws ApiException {
        Member member = call.member();
        List<String> ids = Arrays.asList(call.need("ids", "缺少作者").split(","));
        for (String id : ids) {
            if (!call.store.authorById.containsKey(id.trim())) throw new ApiException(-1, "作者不存在");
        }
        for (String id : ids) member.follows.add(id.trim());
        return new ApiServer.Message("关注成功", null); // the message the app checks before it shows the follow
    }
}
