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
        api.route("/member/inviteCode", PersonApi::inviteCode);
        api.route("/mission/receiveGift", PersonApi::receiveGift);
        api.route("/member/syncMemberContacts", PersonApi::syncContacts);
        api.route("/api/share/article", PersonApi::shareArticle);
        api.route("/member/share", PersonApi::memberShare);
    }

    /** Adds the menu groups of data.json to a person page reply; a row's url and icon of this server are made absolute. */
    static JsonObject withMenu(Call call, JsonObject info) {
        JsonObject menu = call.store.data.getAsJsonObject("person_menu").deepCopy();
        for (String group : menu.keySet()) {
            for (JsonElement row : menu.getAsJsonArray(group)) {
                for (String name : new String[]{"url", "icon"}) {
                    String url = Store.optString(row.getAsJsonObject(), name);
                    if (url.startsWith("/")) row.getAsJsonObject().addProperty(name, "http://" + call.host + url);
                }
            }
        }
        info.add("menu", menu);
        return info;
    }

    /** What an invitation shares: data.json's invite texts and this server's invitation page. */
    static JsonObject shareInvite(Call call) {
        JsonObject invite = call.store.data.getAsJsonObject("invite");
        JsonObject share = new JsonObject();
        share.addProperty("title", invite.get("share_title").getAsString());
        share.addProperty("desc", invite.get("share_desc").getAsString());
        share.addProperty("url", WebApi.pageUrl(call, "invite"));
        return share;
    }

    /** The heartbeat's part for the person page (ServiceApi answers the heartbeat): no task or share red dot is lit, as this server keeps no unread tasks or shares. */
    static JsonObject heart(Call call) throws ApiException {
        call.member();
        JsonObject redSpot = new JsonObject();
        redSpot.addProperty("mission", 0);
        redSpot.addProperty("share", 0);
        JsonObject data = new JsonObject();
        data.add("redSpot", redSpot);
        data.add("shareV2", new JsonArray());
        data.add("shareInvite", shareInvite(call));
        return data;
    }

    /** A member names its inviter once, by the inviter's code; the reply is the red envelope (gift) this earns. */
    private static Object inviteCode(Call call) throws ApiException {
        Member member = call.member();
        String code = call.need("invite_code", "请输入邀请码");
        Member inviter = null;
        for (Member m : call.store.members) if (m.inviteCode.equalsIgnoreCase(code)) inviter = m;
        if (inviter == null) throw new ApiException(-1, "邀请码不存在，请核对后再填");
        if (inviter == member) throw new ApiException(-1, "不能填写自己的邀请码");
        if (call.store.inviters.containsKey(member.id)) throw new ApiException(-1, "你已经填写过邀请码了");
        call.store.inviters.put(member.id, inviter.id);
        JsonObject invite = call.store.data.getAsJsonObject("invite");
        String giftId = call.store.newId();
        call.store.gifts.put(giftId, member.id);
        JsonObject gift = new JsonObject();
        gift.addProperty("id", giftId);
        gift.addProperty("amount", invite.get("gift_coin").getAsString());
        gift.addProperty("desc", invite.get("desc").getAsString().replace("{inviter}", inviter.nickname));
        return gift;
    }

    /** Opens one of the member's red envelopes: its coins go to the member, once. */
    private static Object receiveGift(Call call) throws ApiException {
        Member member = call.member();
        String giftId = call.param("gift_id");
        JsonObject offered = call.store.data.getAsJsonObject("invite").getAsJsonObject("gift");
        if (offered.get("id").getAsString().equals(giftId)) {
            // the red envelope that the task page offers every member, once each
            if (!call.store.openedGifts.add(member.id + "/" + giftId)) throw new ApiException(-1, "红包已领取或不存在");
            member.coin += offered.get("amount").getAsInt();
            return offered;
        }
        if (!member.id.equals(call.store.gifts.get(giftId))) throw new ApiException(-1, "红包已领取或不存在");
        call.store.gifts.remove(giftId);
        int coin = call.store.data.getAsJsonObject("invite").get("gift_coin").getAsInt();
        member.coin += coin;
        JsonObject gift = new JsonObject();
        gift.addProperty("id", giftId);
        gift.addProperty("amount", String.valueOf(coin));
        gift.addProperty("desc", "金币已存入你的账户");
        return gift;
    }

    /** Keeps the contacts a member's device read for a web page (a JSON list); the reply is how many are kept. */
    private static Object syncContacts(Call call) throws ApiException {
        Member member = call.member();
        JsonArray contacts = new com.google.gson.JsonParser().parse(call.need("contacts", "通讯录为空")).getAsJsonArray();
        call.store.contacts.put(member.id, contacts);
        JsonObject data = new JsonObject();
        data.addProperty("count", contacts.size());
        return data;
    }

    /** The address an article is shared under: its page on this server, marked with the sharing member; each ask is counted. */
    private static Object shareArticle(Call call) throws ApiException {
        String id = call.need("contentId", "内容不存在");
        JsonObject content = call.store.contentById.get(id);
        if (content == null) throw new ApiException(-1, "内容不存在");
        call.store.shares.merge(id, 1, Integer::sum);
        JsonObject data = new JsonObject();
        String url = Store.optString(content, "url");
        data.addProperty("share_url", "http://" + call.host + url + (url.contains("?") ? "&" : "?") + "from_member=" + call.param("memberId"));
        return data;
    }

    /** How a member shares its invitation on a platform of data.json's "invite" "options" (share_type): its text and page, with its code. */
    private static Object memberShare(Call call) throws ApiException {
        Member member = call.member();
        JsonObject invite = call.store.data.getAsJsonObject("invite");
        JsonObject options = invite.getAsJsonObject("options");
        if (!options.has(call.param("share_type"))) throw new ApiException(-1, "暂不支持该分享方式");
        JsonObject option = options.getAsJsonObject(call.param("share_type")).deepCopy();
        option.addProperty("title", invite.get("share_title").getAsString());
        option.addProperty("desc", invite.get("share_desc").getAsString());
        option.addProperty("url", WebApi.pageUrl(call, "invite") + "?id=" + member.inviteCode);
        call.store.shares.merge("invite:" + member.id, 1, Integer::sum);
        JsonObject data = new JsonObject();
        data.add("option", option);
        return data;
    }
}
