// Stand-in API server for local runs and tests: the state in memory (members and tokens, codes, channels, contents, comments, favourites, likes, follows, coins), seeded from stubs/server/data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static class Member {
        String id;
        String telephone;
        String passwordHash = "";
        String nickname;
        String avatar = "";
        int sex;
        String birth = "";
        String profile = "";
        String career = "";
        String education = "";
        String inviteCode;
        int coin;
        int balanceCents;
        boolean firstLogin = true;
        int logins;
        long boxNext;
        long hourNext;
        List<Integer> channels;
        final Map<String, Long> favourites = new LinkedHashMap<>();
        final Set<String> likes = new HashSet<>();
        final Set<String> dislikes = new HashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        /** The first-run answers: [age, "interest,interest"] as JSON. */
        String interests = "";
        /** The WeChat open id and nickname bound to the member ("" when none), and how often the binding was changed. */
        String wxOpenId = "";
        String wxNickname = "";
        int wxChanges;
        /** The Alipay auth code the member bound ("" when none). */
        String zfbCode = "";

        /** The balance in yuan, as the app shows it ("0.00"). */
        String balance() {
            return String.format("%d.%02d", balanceCents / 100, balanceCents % 100);
        }
    }

    static class Comment {
        String id;
        String contentId;
        String memberId;
        String text;
        long time;
        String refId = "0";
        String refMemberId = "";
        final Set<String> likedBy = new HashSet<>();
    }

    static class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    final SecureRandom random = new SecureRandom();
    final JsonObject config;
    final List<JsonObject> channels = new ArrayList<>();
    final List<JsonObject> contents = new ArrayList<>();
    final Map<String, JsonObject> contentById = new HashMap<>();
    final List<JsonObject> authors = new ArrayList<>();
    final Map<String, JsonObject> authorById = new HashMap<>();
    final List<Member> members = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Member> tokens = new HashMap<>();
    /** token -> the member a bind attempt found owning the phone, for switchAccount. */
    final Map<String, Member> switches = new HashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, List<Long>> smsSends = new HashMap<>();
    final Map<String, String> imageCodes = new HashMap<>();
    final Map<String, String> guids = new HashMap<>();
    final Set<String> startedDevices = new HashSet<>();
    /** WeChat sign-in stand-in: access token -> the open id it was given for. */
    final Map<String, String> wxTokens = new HashMap<>();
    private int nextId = 100000;

    private Store(JsonObject data) {
        this.data = data;
        config = data.getAsJsonObject("config");
        appUpdate = data.getAsJsonObject("app_update");
        careerEdu = data.getAsJsonObject("career_edu");
        for (JsonElement e : data.getAsJsonArray("channels")) channels.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("authors")) {
            JsonObject author = e.getAsJsonObject();
            authors.add(author);
            authorById.put(author.get("author_id").getAsString(), author);
        }
        for (JsonElement e : data.getAsJsonArray("contents")) {
            JsonObject content = e.getAsJsonObject();
            contents.add(content);
            contentById.put(content.get("id").getAsString(), content);
        }
        // Newest first, as the lists are served.
        contents.sort((a, b) -> Long.compare(b.get("show_time").getAsLong(), a.get("show_time").getAsLong()));
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            Member member = new Member();
            member.id = m.get("member_id").getAsString();
            member.telephone = m.get("telephone").getAsString();
            member.passwordHash = hash(m.get("password").getAsString());
            member.nickname = m.get("nickname").getAsString();
            member.avatar = optString(m, "avatar");
            member.sex = m.has("sex") ? m.get("sex").getAsInt() : 0;
            member.coin = m.has("coin") ? m.get("coin").getAsInt() : 0;
            member.balanceCents = m.has("balance_cents") ? m.get("balance_cents").getAsInt() : 0;
            member.firstLogin = false;
            member.inviteCode = "Q" + member.id;
            if (m.has("follows")) for (JsonElement f : m.getAsJsonArray("follows")) member.follows.add(f.getAsString());
            if (m.has("favourites")) for (Map.Entry<String, JsonElement> f : m.getAsJsonObject("favourites").entrySet()) member.favourites.put(f.getKey(), f.getValue().getAsLong());
            members.add(member);
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = new Comment();
            comment.id = c.get("comment_id").getAsString();
            comment.contentId = c.get("content_id").getAsString();
            comment.memberId = c.get("member_id").getAsString();
            comment.text = c.get("comment").getAsString();
            comment.time = c.get("create_time").getAsLong();
            if (c.has("ref_comment_id")) comment.refId = c.get("ref_comment_id").getAsString();
            comments.add(comment);
        }
        if (data.has("banners")) for (JsonElement e : data.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
        dislikeReasons = data.getAsJsonArray("dislike_reasons");
        readTimer = data.getAsJsonObject("read_timer");
    }

    /** Reads the file named by -Dstubs.server.data, else stubs/server/data.json under the working directory. */
    static Store load() throws IOException {
        String path = System.getProperty("stubs.server.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    static String optString(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    Member memberByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    Member memberById(String id) {
        for (Member member : members) if (member.id.equals(id)) return member;
        return null;
    }

    Member memberByPhone(String telephone) {
        for (Member member : members) if (member.telephone.equals(telephone)) return member;
        return null;
    }

    Member register(String telephone, String password) {
        Member member = new Member();
        member.id = newId();
        member.telephone = telephone;
        member.passwordHash = password.isEmpty() ? "" : hash(password);
        member.nickname = "用户" + telephone.substring(telephone.length() - 4);
        member.inviteCode = "Q" + member.id;
        member.coin = config.get("register_coin").getAsInt();
        members.add(member);
        return member;
    }

    /** A fresh token for the member; earlier tokens stay valid until logout. */
    String issueToken(Member member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member);
        return token;
    }

    /** The ids of the member's channels, or of the default channels for a guest or a member who never set them. */
    List<Integer> channelIds(Member member) {
        if (member != null && member.channels != null) return member.channels;
        List<Integer> ids = new ArrayList<>();
        for (JsonObject channel : channels) if (channel.get("default").getAsBoolean()) ids.add(channel.get("id").getAsInt());
        return ids;
    }

    JsonObject channel(int id) {
        for (JsonObject channel : channels) if (channel.get("id").getAsInt() == id) return channel;
        return null;
    }

    int likeCount(String contentId) {
        int count = contentById.get(contentId).get("like_num").getAsInt();
        for (Member member : members) if (member.likes.contains(contentId)) count++;
        return count;
    }

    int followerCount(String authorId) {
        int count = authorById.get(authorId).get("follow_num").getAsInt();
        for (Member member : members) if (member.follows.contains(authorId)) count++;
        return count;
    }

    List<Comment> commentsOf(String contentId, String refId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.contentId.equals(contentId) && comment.refId.equals(refId)) list.add(comment);
        }
        return list;
    }

    Comment comment(String id) {
        for (Comment comment : comments) if (comment.id.equals(id)) return comment;
        return null;
    }

    /** The page the content's url points at, built from its body text (a video plays in it); null for an unknown id. */
    String articlePage(String id) {
        JsonObject content = contentById.get(id);
        if (content == null) return null;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(optString(content, "title"))).append("</title></head><body><h1>")
                .append(escape(optString(content, "title"))).append("</h1><p>")
                .append(escape(optString(content, "source_name"))).append("</p>");
        if (content.has("video_value")) html.append("<video controls src=\"").append(escape(optString(content, "video_value"))).append("\"></video>");
        for (String paragraph : optString(content, "body").split("\n")) {
            html.append("<p>").append(escape(paragraph)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    // The whole data file, for the keys of RewardApi ("qupwd", "cards") and PersonApi ("pages", "person_menu", "invite").
    final JsonObject data;
    // Rewards (RewardApi): the tokens each member opened ("member/token").
    final Set<String> openedTokens = new HashSet<>();
    /** order id -> "member params" of each pay order; none is ever paid. */
    final Map<String, String> orders = new HashMap<>();
    /** "member id/gift id" of each red envelope of data.json's invite "gift" that a member opened. */
    final Set<String> openedGifts = new HashSet<>();
    // Services (ServiceApi): members who fetched the message box.
    final Set<String> boxFetched = new HashSet<>();

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Reads of pictures sets and videos (GalleryApi)
    /** "memberId/contentId" of each read reward given. */
    final Set<String> readRewards = new HashSet<>();
    // Discover page (FindApi): its banners, from data.json's "banners".
    final List<JsonObject> banners = new ArrayList<>();
    // --- article detail, comments and read timer

    /** The reasons offered when a reader marks an article "not interested" (NewDisLikeModel: reason, value). */
    JsonArray dislikeReasons;

    // settings and profile (SettingsApi)
    final JsonObject appUpdate;
    final JsonObject careerEdu;
    /** Uploaded files by id, served under /files/. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    // Invitation and sharing (PersonApi)
    /** member id -> the id of the member whose invitation code it entered. */
    final Map<String, String> inviters = new HashMap<>();
    /** The unopened red envelopes (gift ids) and the id of the member each belongs to. */
    final Map<String, String> gifts = new HashMap<>();
    /** member id -> the contacts its device last synced. */
    final Map<String, com.google.gson.JsonArray> contacts = new HashMap<>();
    /** The read timer's rounds ("article", "video": time in seconds, node steps, amount in coins) and "read_config". */
    JsonObject readTimer;
    /** member id -> seconds of reading reported. */
    final Map<String, Integer> readSeconds = new HashMap<>();
    /** "member id/tasktype" -> rounds reported. */
    final Map<String, Integer> readRoundsDone = new HashMap<>();

    int readRounds(Member member, String type) {
        return readRoundsDone.getOrDefault(member.id + "/" + type, 0);
    }
    /** content id -> how many times its share address was asked for. */
    final Map<String, Integer> shares = new HashMap<>();
}
