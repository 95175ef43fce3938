package com.robot.td.stub.server;

// Stands in for the vendor's catalogue API: product groups (kits), product branches (videos and
// specifications) from catalogue.json, client ids, play logs, and the files under files/.

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CatalogueApi {
    private static List<Map<String, String>> playLogs;

    /** Test control: the play logs received, in order, each as its form fields. */
    public static List<Map<String, String>> playLogs() {
        return playLogs;
    }

    static void register(VendorServer server) throws Exception {
        final JSONObject groups = new JSONObject(server.text("catalogue.json")).getJSONObject("Groups");
        final Map<String, String> clientIds = new ConcurrentHashMap<>();
        playLogs = new CopyOnWriteArrayList<>();

        server.on("productGroup", (method, rest, params) -> {
            JSONArray kits = new JSONArray(groups.has(rest) ? groups.getJSONArray(rest).toString() : "[]");
            for (int i = 0; i < kits.length(); i++) {
                kits.getJSONObject(i).remove("Videos");
                kits.getJSONObject(i).remove("Specifications");
            }
            return VendorServer.ok(kits);
        });
        server.on("productBranch", (method, rest, params) -> {
            for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
                JSONArray kits = groups.getJSONArray(it.next());
                for (int i = 0; i < kits.length(); i++) {
                    JSONObject kit = kits.getJSONObject(i);
                    if (kit.getString("ProductBranchId").equals(rest)) {
                        return VendorServer.ok(new JSONObject().put("Videos", kit.getJSONArray("Videos"))
                                .put("Specifications", kit.getJSONArray("Specifications")));
                    }
                }
            }
            return VendorServer.refused("Unknown product branch");
        });
        VendorServer.Handler client = (method, rest, params) -> {
            String deviceId = String.valueOf(params.get("DeviceId"));
            return VendorServer.ok(new JSONObject().put("Platform", params.get("Platform")).put("DeviceId", deviceId)
                    .put("ClientId", clientIds.computeIfAbsent(deviceId, d -> UUID.randomUUID().toString())));
        };
        server.on("client", client);
        server.on("baseClient", client);
        server.on("writePlayLog", (method, rest, params) -> {
            playLogs.add(params);
            return VendorServer.ok(null);
        });
        server.on("files", (method, rest, params) -> {
            InputStream in = CatalogueApi.class.getClassLoader().getResourceAsStream("files/" + rest);
            return in == null ? null : new VendorServer.Reply(VendorServer.read(in), URLConnection.guessContentTypeFromName(rest));
        });
    }
}
