// Stand-in API server for local runs and tests: settings and profile paths (update check and the package it offers, career and education lists, avatar and file uploads and the files they keep, feedback, first-run interests).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class SettingsApi {

    static void register(ApiServer api) {
        api.route("/dtu/app/update", SettingsApi::update);
        api.route("/app/getCareerEduList", call -> call.store.careerEdu);
        api.route("/upload/avatar", call -> {
            call.member();
            return upload(call, "file");
        });
        api.route("/upload/uploadFile", call -> upload(call, "uploadFile"));
        api.route("/app/feedback", SettingsApi::feedback);
        api.route("/member/interestPointCollect", call -> {
            call.member().interests = call.need("interest", "请选择兴趣");
            return null;
        });
    }

    /** The newest release of data.json's app_update, its package at /apk/<version>.apk with that file's md5. */
    private static Object update(Call call) {
        JsonObject release = call.store.appUpdate.deepCopy();
        String version = release.get("new_version").getAsString();
        release.addProperty("url", ContentApi.absolute(call, "/apk/" + version + ".apk"));
        release.addProperty("md5", md5(apk(version)));
        return release;
    }

    /** The package of a version: a plain file that names it, made here. */
    static byte[] apk(String version) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 32 * 1024) text.append("stand-in package ").append(version).append('\n');
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the file (the multipart part named part) and answers its address under /files/. */
    private static Object upload(Call call, String part) throws ApiException {
        byte[] bytes = Base64.getDecoder().decode(call.need(part, "请选择文件"));
        if (bytes.length == 0) throw new ApiException(-1, "文件为空");
        String id = call.store.newId();
        call.store.files.put(id, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", ContentApi.absolute(call, "/files/" + id));
        return data;
    }

    /** A report needs its text; it is kept with the reporter's member id (empty for a guest). */
    private static Object feedback(Call call) throws ApiException {
        Member member = call.memberOrNull();
        JsonObject report = new JsonObject();
        report.addProperty("member_id", member == null ? "" : member.id);
        report.addProperty("msg", call.need("msg", "请填写反馈内容"));
        report.addProperty("type", call.param("type"));
        call.store.feedback.add(report);
        System.out.println("[feedback] " + report);
        return null;
    }

    /** The value of a career or education id in the lists, or the id itself when unknown. */
    static String careerEduValue(Store store, String id) {
        for (String list : new String[]{"edu_list", "career_list"}) {
            for (JsonElement item : store.careerEdu.getAsJsonArray(list)) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject().get("value").getAsString();
            }
        }
        for (java.util.Map.Entry<String, JsonElement> careers : store.careerEdu.getAsJsonObject("career_info_list").entrySet()) {
            for (JsonElement item : careers.getValue().getAsJsonArray()) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject().get("value").getAsString();
            }
        }
        return id;
    }
}
