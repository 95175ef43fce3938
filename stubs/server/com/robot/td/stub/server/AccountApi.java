/*
 * Serves the account calls from a map that register() replaces, so register must run before add or
 * account. Handlers read the call's form parameters, find accounts by a scan that never matches a
 * null or empty value, and answer through VendorServer.ok or refused. Ids count from the map's
 * size plus one, so the first is 1. Registration, third-party creation and add lock the class, so
 * a lookup and the create after it are not interleaved.
 */
package com.robot.td.stub.server;

// Stands in for the vendor's account API: accounts kept in memory (login name, password, nickname, phone,
// WeChat and QQ ids, the last reported location), each a map under its AccountId with the form fields' names.

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {
    private static final String[] FIELDS = {"LoginName", "LoginPassword", "AccountName", "MobilePhoneNo", "WechatId", "Qq"};
    private static Map<Integer, Map<String, String>> accounts;

    /** Test control: an account as registration makes it; answers its AccountId. */
    public static synchronized int add(String loginName, String password, String nickname, String phone) {
        Map<String, String> account = create();
        account.put("LoginName", loginName);
        account.put("LoginPassword", password);
        account.put("AccountName", nickname);
        account.put("MobilePhoneNo", phone);
        return Integer.parseInt(account.get("AccountId"));
    }

    /** Test control: an account's fields (those above and Latitude, Longitude, Region), or null. */
    public static Map<String, String> account(int id) {
        return accounts.get(id);
    }

    private static Map<String, String> create() {
        Map<String, String> account = new ConcurrentHashMap<>();
        for (String field : FIELDS) account.put(field, "");
        int id = accounts.size() + 1;
        account.put("AccountId", String.valueOf(id));
        accounts.put(id, account);
        return account;
    }

    private static Map<String, String> find(String field, String value) {
        for (Map<String, String> account : accounts.values()) {
            if (value != null && !value.isEmpty() && value.equals(account.get(field))) return account;
        }
        return null;
    }

    private static String idOf(Map<String, String> account) throws Exception {
        return VendorServer.ok(new JSONObject().put("AccountId", Integer.parseInt(account.get("AccountId"))));
    }

    /** Answers an update of the given account's fields by the form, or refuses an unknown account. */
    private static VendorServer.Handler update(final String... fields) {
        return (method, rest, params) -> {
            Map<String, String> account = find("AccountId", params.get("AccountId"));
            if (account == null) return VendorServer.refused("No such account");
            for (String field : fields) {
                if (params.containsKey(field)) account.put(field, params.get(field));
            }
            return VendorServer.ok(null);
        };
    }

    static void register(VendorServer server) {
        accounts = new ConcurrentHashMap<>();
        server.on("authenticatePassword", (method, rest, params) -> {
            Map<String, String> account = find("LoginName", params.get("LoginName"));
            return account != null && account.get("LoginPassword").equals(params.get("LoginPassword"))
                    ? idOf(account) : VendorServer.refused("Wrong login name or password");
        });
        server.on("register", (method, rest, params) -> {
            synchronized (AccountApi.class) {
                if (find("LoginName", params.get("LoginName")) != null) {
                    return VendorServer.refused("This login name is already registered");
                }
                Map<String, String> account = create();
                for (String field : FIELDS) {
                    if (params.containsKey(field)) account.put(field, params.get(field));
                }
                return idOf(account);
            }
        });
        server.on("createByThirdParty", (method, rest, params) -> {
            synchronized (AccountApi.class) {
                String field = params.containsKey("WechatId") ? "WechatId" : "Qq";
                Map<String, String> account = find(field, params.get(field));
                if (account == null) {
                    account = create();
                    account.put(field, params.get(field));
                    account.put("AccountName", params.getOrDefault("AccountName", ""));
                }
                return idOf(account);
            }
        });
        server.on("retrieveAccount", (method, rest, params) -> {
            Map<String, String> a = find("AccountId", params.get("AccountId"));
            if (a == null) return VendorServer.refused("No such account");
            return VendorServer.ok(new JSONObject()
                    .put("Account", new JSONObject().put("LoginName", a.get("LoginName")).put("AccountName", a.get("AccountName")))
                    .put("AccountThirdParty", new JSONObject().put("WechatId", a.get("WechatId")).put("QqBound", a.get("Qq")))
                    .put("Profile", new JSONObject().put("MobilePhoneNo", a.get("MobilePhoneNo"))));
        });
        server.on("updateAccount", update("AccountName"));
        server.on("updateProfile", update("MobilePhoneNo"));
        server.on("updatePassword", update("LoginPassword"));
        server.on("bind", update("WechatId", "Qq"));
        server.on("updatePrivacy", update("Latitude", "Longitude", "Region"));
    }
}
