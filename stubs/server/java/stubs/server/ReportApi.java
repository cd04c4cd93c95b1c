// Stand-in API server for local runs and tests: the device reports of the app's background services (the device of a guid, the installed apps).
package stubs.server;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;

class ReportApi {

    static void register(ApiServer api) {
        api.route("/member/isDeviceReport", ReportApi::deviceReport);
        api.route("/member/appInstall", ReportApi::appInstall);
    }

    /** Takes the report of a device by a guid that this server gave out (getGuide). */
    private static Object deviceReport(Call call) throws ApiException {
        if (!call.store.guids.containsValue(call.param("guid"))) throw new ApiException(-1, "guid无效");
        return null;
    }

    /** Takes the list of apps (a JSON list) that a device reports. */
    private static Object appInstall(Call call) throws ApiException {
        if (call.param("apps").isEmpty()) throw new ApiException(-1, "缺少apps");
        return null;
    }
}
