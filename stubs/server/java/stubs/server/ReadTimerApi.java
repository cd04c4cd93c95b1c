// Stand-in API server for local runs and tests: the read timer (task info and the report of a finished reading round, which adds its time and coins to the member).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class ReadTimerApi {

    static void register(ApiServer api) {
        api.route("/readtimer/info", ReadTimerApi::info);
        api.route("/readtimer/report", ReadTimerApi::report);
    }

    /** The rounds of data.json's read_timer for tasktype "article" or "video". */
    private static JsonArray tasks(Call call, String type) {
        return call.store.readTimer.getAsJsonArray("video".equals(type) ? "video" : "article");
    }

    /** Round index of the member's next task, {id: 0} when every round of the day is done. */
    private static JsonObject task(JsonArray tasks, int index) {
        JsonObject task = new JsonObject();
        task.addProperty("id", index < tasks.size() ? index + 1 : 0);
        if (index < tasks.size()) {
            for (String field : new String[]{"time", "node", "amount"}) task.add(field, tasks.get(index).getAsJsonObject().get(field));
        }
        return task;
    }

    /** The member's next article and video rounds and the read settings. */
    private static Object info(Call call) throws ApiException {
        Member member = call.member();
        JsonObject task = new JsonObject();
        for (String type : new String[]{"article", "video"}) {
            JsonArray tasks = tasks(call, type);
            int done = call.store.readRounds(member, type);
            JsonObject item = task(tasks, Math.min(done, tasks.size() - 1));
            item.addProperty("next_task", done < tasks.size() ? 1 : 0);
            task.add(type, item);
        }
        JsonObject data = new JsonObject();
        data.add("read_config", call.store.readTimer.get("read_config"));
        data.add("task", task);
        return data;
    }

    /** A finished round of tasktype: its time is counted and its coins paid; answers the round and the next one. */
    private static Object report(Call call) throws ApiException {
        Member member = call.member();
        String type = "video".equals(call.param("tasktype")) ? "video" : "article";
        JsonArray tasks = tasks(call, type);
        int done = call.store.readRounds(member, type);
        if (done >= tasks.size()) throw new ApiException(-1802, "阅读时间过长请注意休息，明天再来还有收益");
        JsonObject round = task(tasks, done);
        member.coin += round.get("amount").getAsInt();
        call.store.readSeconds.merge(member.id, round.get("time").getAsInt(), Integer::sum);
        call.store.readRoundsDone.put(member.id + "/" + type, done + 1);
        JsonObject data = new JsonObject();
        data.add("curr_task", round);
        data.add("next_task", task(tasks, done + 1));
        data.add("read_config", call.store.readTimer.get("read_config"));
        return data;
    }
}
