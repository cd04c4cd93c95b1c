// Stand-in API server for local runs and tests: account paths (SMS and image captcha, login by password or SMS code, register, passwords, member info, profile, phone binding, logout).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class AccountApi {

    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    /** Sends to one phone within CODE_LIFETIME before an image captcha is asked for (-171). */
    private static final int FREE_SENDS = 3;

    static void register(ApiServer api) {
        api.route("/captcha/getSmsCaptcha", AccountApi::sendSmsCode);
        api.route("/captcha/getImgCaptcha2", AccountApi::imageCaptcha);
        api.route("/member/loginV2", AccountApi::login);
        api.route("/member/strictLogin", AccountApi::login);
        api.route("/member/register", AccountApi::registerMember);
        api.route("/member/findPassword", AccountApi::resetPassword);
        api.route("/member/modifyPwdBySMS", AccountApi::resetPassword);
        api.route("/member/logout", call -> {
            call.member();
            call.store.tokens.remove(call.param("token"));
            return null;
        });
        api.route("/dtu/member/getMemberInfo", call -> PersonApi.withMenu(call, memberInfo(call, call.member())));
        api.route("/member/modify", AccountApi::modify);
        api.route("/memberoauth/bindTelByMember", AccountApi::bindTelephone);
        api.route("/memberoauth/bindTel", AccountApi::bindTelephone);
        api.route("/memberoauth/switchAccount", AccountApi::switchAccount);
    }

    static String phone(Call call) throws ApiException {
        String telephone = call.need("telephone", "请输入手机号");
        if (!telephone.matches("1\\d{10}")) throw new ApiException(-1, "手机号格式不正确");
        return telephone;
    }

    /** Logs the code instead of texting it; the reply carries nothing of it. */
    private static Object sendSmsCode(Call call) throws ApiException {
        Store store = call.store;
        String telephone = phone(call);
        // use_way 2 is find password, which needs a member with the phone
        if (call.intParam("use_way", 0) == 2 && store.memberByPhone(telephone) == null) {
            throw new ApiException(-151, "该手机号尚未注册");
        }
        long now = System.currentTimeMillis();
        List<Long> sends = store.smsSends.computeIfAbsent(telephone, k -> new ArrayList<>());
        sends.removeIf(time -> now - time > CODE_LIFETIME);
        String imageId = call.param("img_captcha_id");
        if (!imageId.isEmpty()) {
            String answer = store.imageCodes.remove(imageId);
            if (answer == null || !answer.equals(call.param("img_captcha"))) throw new ApiException(-172, "图形验证码错误");
        } else if (sends.size() >= FREE_SENDS) {
            throw new ApiException(-171, "请完成图形验证");
        }
        String code = store.digits(4);
        store.smsCodes.put(telephone, new Store.Code(code, now));
        sends.add(now);
        System.out.println("[sms] to " + telephone + " (use_way " + call.param("use_way") + "): 验证码 " + code);
        return null;
    }

    /** Logs the answer beside the image, as the SMS code is logged. */
    private static Object imageCaptcha(Call call) {
        Store store = call.store;
        String id = store.newId();
        String answer = store.digits(4);
        store.imageCodes.put(id, answer);
        System.out.println("[captcha] image " + id + ": " + answer);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("data", Base64.getEncoder().encodeToString(Images.captcha(answer, store.random)));
        return data;
    }

    /** Spends the SMS code sent to the phone; a wrong or stale code is an error. */
    static void checkCode(Call call, String telephone) throws ApiException {
        String captcha = call.need("captcha", "请输入验证码");
        Store.Code sent = call.store.smsCodes.get(telephone);
        if (sent == null || System.currentTimeMillis() - sent.time > CODE_LIFETIME || !sent.code.equals(captcha)) {
            throw new ApiException(-104, "验证码错误或已过期");
        }
        call.store.smsCodes.remove(telephone);
    }

    /** By password (-121 for an unknown phone, -105 for a wrong password), or by SMS code, which registers a new phone. */
    private static Object login(Call call) throws ApiException {
        Store store = call.store;
        if (call.param("telephone").isEmpty() && !call.param("code").isEmpty()) {
            throw new ApiException(-1, "微信登录不可用，请使用手机号登录");
        }
        String telephone = phone(call);
        Member member = store.memberByPhone(telephone);
        if (!call.param("password").isEmpty()) {
            if (member == null) throw new ApiException(-121, "该手机号尚未注册，可用验证码快速登录");
            if (!member.passwordHash.equals(Store.hash(call.param("password")))) {
                throw new ApiException(-105, "密码错误，可找回密码后登录");
            }
        } else {
            checkCode(call, telephone);
            if (member == null) member = store.register(telephone, "");
        }
        return loggedIn(call, member);
    }

    private static Object registerMember(Call call) throws ApiException {
        Store store = call.store;
        String telephone = phone(call);
        String password = call.need("password", "请输入密码");
        if (store.memberByPhone(telephone) != null) throw new ApiException(-1, "该手机号已注册");
        checkCode(call, telephone);
        return loggedIn(call, store.register(telephone, password));
    }

    /** is_first stays set for a member made here until their second login. */
    private static JsonObject loggedIn(Call call, Member member) {
        if (member.logins++ > 0) member.firstLogin = false;
        JsonObject user = user(call, member, call.store.issueToken(member));
        System.out.println("[account] login " + member.telephone + " -> member " + member.id);
        return user;
    }

    /** findPassword by phone, modifyPwdBySMS for the token's member; both need the SMS code. */
    private static Object resetPassword(Call call) throws ApiException {
        Store store = call.store;
        String telephone = phone(call);
        Member member = store.memberByPhone(telephone);
        if (call.path.endsWith("modifyPwdBySMS") && call.member() != member) throw new ApiException(-1, "手机号与当前账号不符");
        if (member == null) throw new ApiException(-1, "该手机号尚未注册");
        String password = call.need("password", "请输入新密码");
        if (!password.equals(call.param("password2"))) throw new ApiException(-1, "两次输入的密码不一致");
        if (password.length() < 6) throw new ApiException(-1, "密码至少6位");
        checkCode(call, telephone);
        member.passwordHash = Store.hash(password);
        return null;
    }

    private static Object modify(Call call) throws ApiException {
        Member member = call.member();
        String[] fields = {"nickname", "sex", "birth", "profile", "career", "education", "avatar"};
        for (String field : fields) {
            if (!call.params.containsKey(field)) continue;
            String value = call.param(field);
            switch (field) {
                case "nickname":
                    if (value.isEmpty()) throw new ApiException(-1, "昵称不能为空");
                    member.nickname = value;
                    break;
                case "sex":
                    member.sex = call.intParam("sex", member.sex);
                    break;
                case "birth":
                    member.birth = value;
                    break;
                case "profile":
                    member.profile = value;
                    break;
                case "career":
                    member.career = SettingsApi.careerEduValue(call.store, value);
                    break;
                case "education":
                    member.education = SettingsApi.careerEduValue(call.store, value);
                    break;
                default:
                    member.avatar = value;
            }
        }
        return null;
    }

    private static Object bindTelephone(Call call) throws ApiException {
        Member member = call.member();
        String telephone = phone(call);
        Member owner = call.store.memberByPhone(telephone);
        checkCode(call, telephone);
        if (owner != null && owner != member) {
            call.store.switches.put(call.param("token"), owner);
            throw new ApiException(-508, "该手机号已注册其他账号，可切换到该账号");
        }
        member.telephone = telephone;
        return null;
    }

    /** Logs the token's device into the account whose phone the last bind proved (-508). */
    private static Object switchAccount(Call call) throws ApiException {
        Member owner = call.store.switches.remove(call.param("token"));
        if (owner == null) throw new ApiException(-1, "没有可切换的账号");
        return loggedIn(call, owner);
    }

    /** The account fields the app keeps for the logged-in member. */
    static JsonObject user(Call call, Member member, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("member_id", member.id);
        user.addProperty("token", token);
        user.addProperty("telephone", member.telephone);
        user.addProperty("nickname", member.nickname);
        user.addProperty("avatar", ContentApi.absolute(call, member.avatar));
        user.addProperty("sex", member.sex);
        user.addProperty("birth", member.birth);
        user.addProperty("profile", member.profile);
        user.addProperty("career", member.career);
        user.addProperty("education", member.education);
        user.addProperty("is_bind_tel", member.telephone.isEmpty() ? 0 : 1);
        user.addProperty("is_bind_wx", member.wxOpenId.isEmpty() ? 0 : 1);
        user.addProperty("wx_nickname", member.wxNickname);
        user.addProperty("is_bind_zfb", member.zfbCode.isEmpty() ? 0 : 1);
        user.addProperty("is_first", member.firstLogin ? 1 : 0);
        user.addProperty("is_bind_invite_code", call.store.inviters.containsKey(member.id) ? 1 : 0);
        return user;
    }

    /** Coins, balance and invite code, with the account fields under "user". */
    static JsonObject memberInfo(Call call, Member member) {
        JsonObject info = new JsonObject();
        info.addProperty("member_id", member.id);
        info.addProperty("nickname", member.nickname);
        info.addProperty("avatar", ContentApi.absolute(call, member.avatar));
        info.addProperty("coin", String.valueOf(member.coin));
        info.addProperty("balance", member.balance());
        info.addProperty("invite_code", member.inviteCode);
        info.addProperty("wechat_change_times", member.wxChanges);
        info.add("user", user(call, member, call.param("token")));
        return info;
    }
}
