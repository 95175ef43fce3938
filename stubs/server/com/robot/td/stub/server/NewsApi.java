package com.robot.td.stub.server;

// Stands in for the vendor's application-version and news API, from news.json.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsApi {
    private static volatile String appVersion;
    private static JSONArray articles;

    /** Test control: the version that application/baseApplication report. */
    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** Test control: whether the newest article is published. */
    public static void setNewestPublished(boolean published) throws JSONException {
        articles.getJSONObject(0).put("IsPublish", published);
    }

    static void register(VendorServer server) throws Exception {
        JSONObject news = new JSONObject(server.text("news.json"));
        appVersion = news.getString("Version");
        articles = news.getJSONArray("Articles");

        VendorServer.Handler application = (method, rest, params) -> {
            JSONArray rows = new JSONArray();
            if (params.containsKey("appname")) {
                rows.put(new JSONObject().put("AppName", params.get("appname")).put("Version", appVersion));
            }
            return new JSONObject().put("total", rows.length()).put("rows", rows).toString();
        };
        server.on("application", application);
        server.on("baseApplication", application);
        server.on("articleDetails", (method, rest, params) -> {
            JSONArray found = new JSONArray();
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = new JSONObject(articles.getJSONObject(i).toString());
                article.remove("Content");
                if (!params.containsKey("type") || article.getString("Type").equals(params.get("type"))) found.put(article);
            }
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
            JSONArray rows = new JSONArray();
            for (int i = offset; i < found.length() && i < offset + limit; i++) {
                rows.put(found.get(i));
            }
            return new JSONObject().put("total", found.length()).put("rows", rows).toString();
        });
        server.on("articleDetail", (method, rest, params) -> {
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                if (article.getString("ArticleId").equals(params.get("articleid"))) {
                    return JSONObject.quote(article.getString("Content"));
                }
            }
            return null;
        });
    }
}
