// Stand-in API server for local runs and tests: app paths (start, guid, cold start, app and feed-ad config, activity cards, treasure-box and on-the-hour coins, log sinks).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class AppApi {

    static void register(ApiServer api) {
        api.route("/dtu/app/start", AppApi::start);
        api.route("/app/getGuide", AppApi::guid);
        api.route("/dtu/app/coldStart", AppApi::coldStart);
        api.route("/app/getConfig", AppApi::appConfig);
        api.route("/app/getAdConfig", AppApi::adConfig);
        api.route("/activity/getActivityCardList", AppApi::cards);
        api.route("/mission/taskIndex", AppApi::treasureBox);
        api.route("/mission/receiveTreasureBox", AppApi::openTreasureBox);
        api.route("/mission/getIntPointCfg", call -> amount(call.memberOrNull() == null ? call.store.config.get("unlogin_coin_amount").getAsInt() : 0));
        api.route("/mission/getIntPointRewardStatus", AppApi::hourRewardStatus);
        api.route("/mission/intPointReward", AppApi::hourReward);
        api.route("/a.gif", AppApi::log);
        api.route("/app/errorReport", AppApi::log);
    }

    /** The device's id as the app sends it (device, else the common uuid). */
    private static String device(Call call) {
        return call.param("device").isEmpty() ? call.param("uuid") : call.param("device");
    }

    /** The start settings of data.json; the new-user guide is shown on a device's first start only. */
    private static Object start(Call call) {
        JsonObject data = WebApi.withPages(call, call.store.config.getAsJsonObject("start").deepCopy());
        data.addProperty("isShowGuide", call.store.startedDevices.add(device(call)) ? 1 : 0);
        return data;
    }

    /** One guid per device, made on its first ask. */
    private static Object guid(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("guide", call.store.guids.computeIfAbsent(device(call), k -> UUID.randomUUID().toString()));
        return data;
    }

    /** amount is the coins a guest is offered for logging in; isFirst is set for a member who has not logged in before. */
    private static Object coldStart(Call call) {
        Member member = call.memberOrNull();
        JsonObject data = new JsonObject();
        data.addProperty("isFirst", member != null && member.firstLogin ? 1 : 0);
        data.add("littleVideoLike", call.store.config.get("little_video_like"));
        data.addProperty("amount", member == null ? call.store.config.get("unlogin_coin_amount").getAsInt() : 0);
        data.addProperty("memberCity", "");
        data.add("memberTags", new JsonArray());
        data.add("appInstall", call.store.data.get("app_install"));
        JsonObject tip = new JsonObject();
        tip.addProperty("tip", call.store.config.get("task_tip").getAsString());
        data.add("lvJRShowFloat", tip);
        data.add("articleDetailUnLike", call.store.dislikeReasons);
        data.add("videoDetailUnLike", call.store.dislikeReasons);
        data.add("shareInvite", PersonApi.shareInvite(call));
        return data;
    }

    /** The switches of config type: this server takes no wifi reports, so that report is never enabled. */
    private static Object appConfig(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("report_wifi_type", "wifi_report".equals(call.param("type")) ? 1 : 0);
        data.addProperty("enable", 0);
        return data;
    }

    /** The feed ad slots of channel cid: this server serves no ads, so none. */
    private static Object adConfig(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("cid", call.param("cid"));
        data.add("slot_ids", new JsonArray());
        data.add("cpcAds", new JsonArray());
        return data;
    }

    /** The activity and recall cards of data.json, their pictures and links on this server. */
    private static Object cards(Call call) {
        JsonArray cards = new JsonArray();
        for (com.google.gson.JsonElement item : call.store.data.getAsJsonArray("cards")) {
            JsonObject card = item.getAsJsonObject().deepCopy();
            card.addProperty("pic", ContentApi.absolute(call, card.get("pic").getAsString()));
            card.addProperty("url", ContentApi.absolute(call, card.get("url").getAsString()));
            JsonObject member = card.getAsJsonObject("member");
            if (member != null) member.addProperty("avatar", ContentApi.absolute(call, member.get("avatar").getAsString()));
            cards.add(card);
        }
        return cards;
    }

    private static JsonObject boxState(Member member) {
        JsonObject box = new JsonObject();
        box.addProperty("isActive", System.currentTimeMillis() / 1000 >= member.boxNext);
        box.addProperty("next", member.boxNext);
        return box;
    }

    private static Object treasureBox(Call call) throws ApiException {
        JsonObject data = new JsonObject();
        data.add("treasureBox", boxState(call.member()));
        return data;
    }

    /** Adds the box's coins to the member and closes the box for treasure_box_interval seconds. */
    private static Object openTreasureBox(Call call) throws ApiException {
        Member member = call.member();
        long now = System.currentTimeMillis() / 1000;
        if (now < member.boxNext) throw new ApiException(-1, "宝箱还未开启，请稍后再来");
        int amount = call.store.config.get("treasure_box_coin").getAsInt();
        member.coin += amount;
        member.boxNext = now + call.store.config.get("treasure_box_interval").getAsLong();
        JsonObject data = amount(amount);
        data.add("treasureBox", boxState(member));
        return data;
    }

    private static JsonObject amount(int amount) {
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        return data;
    }

    /** The on-the-hour coins: ready (reward_status 1) from next_time on. */
    private static Object hourRewardStatus(Call call) throws ApiException {
        Member member = call.member();
        boolean ready = System.currentTimeMillis() / 1000 >= member.hourNext;
        JsonObject data = amount(call.store.config.get("hour_coin").getAsInt());
        data.addProperty("reward_status", ready ? 1 : 0);
        data.addProperty("next_time", member.hourNext);
        data.addProperty("desc", "整点可再领金币");
        return data;
    }

    /** Adds the hour's coins; the next ones are ready at the next full hour. */
    private static Object hourReward(Call call) throws ApiException {
        Member member = call.member();
        long now = System.currentTimeMillis() / 1000;
        if (now < member.hourNext) throw new ApiException(-1, "还没到领取时间");
        int amount = call.store.config.get("hour_coin").getAsInt();
        member.coin += amount;
        member.hourNext = now - now % 3600 + 3600;
        return amount(amount);
    }

    private static Object log(Call call) {
        System.out.println("[log] " + call.path + " " + call.params);
        return null;
    }
}
