// Stand-in API server for local runs and tests: the app's web pages (message box, help, tasks, invitation, coins and the
// other pages the start settings name in h5Url), built from data.json's "pages" and served as HTML under /h5/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.Call;

class WebApi {

    /** The page's address on this server, as the app reaches it (the request's own host). */
    static String pageUrl(Call call, String type) {
        return "http://" + call.host + "/h5/" + type + ".html";
    }

    /** Adds h5Url (each page of data.json by its type), this server's host as the app's own domain, and the bottom tabs of data.json's "tabs", their page urls made absolute. */
    static JsonObject withPages(Call call, JsonObject start) {
        JsonObject urls = new JsonObject();
        for (JsonElement page : call.store.data.getAsJsonArray("pages")) {
            String type = page.getAsJsonObject().get("type").getAsString();
            urls.addProperty(type, pageUrl(call, type));
        }
        start.add("h5Url", urls);
        JsonArray tabs = call.store.data.getAsJsonArray("tabs").deepCopy();
        for (JsonElement tab : tabs) {
            String url = Store.optString(tab.getAsJsonObject(), "url");
            if (url.startsWith("/")) tab.getAsJsonObject().addProperty("url", "http://" + call.host + url);
        }
        JsonObject bar = new JsonObject();
        bar.add("navigation", tabs);
        start.getAsJsonObject("global_config").add("navigation_bar", bar);
        // the app's own domains, whose pages may ask for the member's token: this server's
        JsonArray domains = new JsonArray();
        domains.add(call.host.replaceAll(":\\d+$", ""));
        start.getAsJsonObject("global_config").add("private_domains", domains);
        return start;
    }

    /** The page /h5/<type>.html: its title, the member's figure where the page has one, then each item's text, as a link where the item names one; null for an unknown page. */
    static String page(Call call) {
        String type = call.path.substring(4, call.path.length() - 5);
        for (JsonElement element : call.store.data.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            if (!page.get("type").getAsString().equals(type)) continue;
            String title = escape(page.get("title").getAsString());
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                    .append("</title></head><body><h1>").append(title).append("</h1>");
            if (page.has("figure")) html.append(figure(call, page.getAsJsonObject("figure")));
            html.append("<ul>");
            for (JsonElement e : page.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                String text = escape(item.get("text").getAsString());
                String link = Store.optString(item, "link");
                html.append("<li>").append(link.isEmpty() ? text
                        : "<a href=\"http://" + call.host + "/" + link + "\">" + text + "</a>").append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        }
        return null;
    }

    /**
     * A figure of the member whose token the page was given ("of": coin or balance, after its "label"). Without a token
     * the page asks the app for it (the bridge's getToken, which answers this server's pages) and loads again with it.
     */
    private static String figure(Call call, JsonObject figure) {
        if (call.param("token").isEmpty()) {
            return "<script>function onToken(t) { if (t) location.replace(location.pathname + '?token=' + t); }\n"
                    + "location.href = 'http://" + call.host + "/call?target=getToken&callback=onToken';</script>";
        }
        Store.Member member = call.store.memberByToken(call.param("token"));
        if (member == null) return "<p>登录已失效，请重新登录</p>";
        String value = "coin".equals(figure.get("of").getAsString()) ? String.valueOf(member.coin) : member.balance();
        return "<p>" + escape(figure.get("label").getAsString()) + value + "</p>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
