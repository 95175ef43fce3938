package com.robot.td.stub.server;

// Stands in for the vendor's shop API: course tariffs and their items (shop.json), what each account owns,
// WeChat orders (unpaid until a test pays them) and coupons (none valid until a test adds one).

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopApi {
    private static JSONObject tariffs;
    private static Map<String, Map<String, Boolean>> assets;
    private static Map<String, JSONObject> orders;
    private static Map<String, String[]> coupons;

    /** Test control: the account owns the item (available or not). */
    public static void grant(String accountId, String invCode, boolean available) {
        assets.computeIfAbsent(accountId, a -> new ConcurrentHashMap<>()).put(invCode, available);
    }

    /** Test control: the order as the server keeps it (AccountId, detail, trade_state), or null. */
    public static JSONObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    /** Test control: WeChat reports the order paid; its items become the account's. */
    public static synchronized void pay(String tradeNo) throws Exception {
        JSONObject order = orders.get(tradeNo);
        order.put("trade_state", "SUCCESS");
        JSONArray detail = order.getJSONArray("order_detail");
        for (int i = 0; i < detail.length(); i++) {
            grant(order.getString("AccountId"), detail.getJSONObject(i).getString("InvCode"), true);
        }
    }

    /** Test control: a valid coupon that gives the item once. */
    public static void addCoupon(String code, String password, String invCode) {
        coupons.put(code, new String[]{password, invCode});
    }

    private static JSONObject item(String tariffId, String invCode) throws Exception {
        JSONArray items = tariffs.optJSONArray(String.valueOf(tariffId));
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getString("InvCode").equals(invCode)) return items.getJSONObject(i);
        }
        return null;
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    static void register(VendorServer server) throws Exception {
        tariffs = new JSONObject(server.text("shop.json")).getJSONObject("Tariffs");
        assets = new ConcurrentHashMap<>();
        orders = new ConcurrentHashMap<>();
        coupons = new ConcurrentHashMap<>();

        server.on("tariffDetail", (method, rest, params) -> tariffs.has(String.valueOf(params.get("tariffid")))
                ? VendorServer.ok(tariffs.getJSONArray(params.get("tariffid"))) : VendorServer.refused("No such tariff"));
        server.on("assetRetrieve", (method, rest, params) -> {
            JSONArray owned = new JSONArray();
            for (Map.Entry<String, Boolean> e : assets.getOrDefault(params.get("AccountId"), new ConcurrentHashMap<>()).entrySet()) {
                owned.put(new JSONObject().put("InvCode", e.getKey()).put("IsAvailable", e.getValue()));
            }
            return VendorServer.ok(owned);
        });
        server.on("defaultBundleTariff", (method, rest, params) -> {
            JSONObject item = item(params.get("tariffid"), params.get("invcode"));
            return item == null ? VendorServer.refused("No such item") : VendorServer.ok(new JSONObject()
                    .put("MaterialBundleCode", item.getString("InvCode")).put("MaterialName", item.getString("InvName"))
                    .put("Price", item.getInt("nprice0")));
        });
        server.on("unifiedOrder", (method, rest, params) -> {
            String account = String.valueOf(params.get("AccountId"));
            if (!account.matches("\\d{1,9}") || AccountApi.account(Integer.parseInt(account)) == null) {
                return VendorServer.refused("No such account");
            }
            String tradeNo = UUID.randomUUID().toString().replace("-", "");
            JSONObject order = new JSONObject().put("AccountId", account).put("AppNick", params.get("AppNick"))
                    .put("order_title", params.get("order_title")).put("order_detail", new JSONArray(params.get("order_detail")))
                    .put("trade_state", "NOTPAY");
            orders.put(tradeNo, order);
            JSONObject pay = new JSONObject().put("appid", "wx" + sign(String.valueOf(params.get("AppNick"))).substring(0, 16))
                    .put("partnerid", "1000000001").put("prepayid", "wx" + tradeNo).put("package", "Sign=WXPay")
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", sign(pay.getString("appid") + pay.getString("noncestr") + pay.getString("prepayid") + pay.getString("timestamp")));
            return VendorServer.ok(new JSONObject().put("TradeNo", tradeNo).put("PayRequest", pay.toString()));
        });
        server.on("orderQuery", (method, rest, params) -> {
            JSONObject order = orders.get(String.valueOf(params.get("trade_no")));
            return order == null ? VendorServer.refused("No such order")
                    : VendorServer.ok(new JSONObject().put("trade_state", order.getString("trade_state")));
        });
        server.on("redeemCoupon", (method, rest, params) -> {
            synchronized (ShopApi.class) {
                String[] coupon = coupons.get(String.valueOf(params.get("CouponCode")));
                if (coupon == null || !coupon[0].equals(params.get("CouponPassword"))) {
                    return VendorServer.refused("Invalid code or password");
                }
                coupons.remove(params.get("CouponCode"));
                grant(params.get("AccountId"), coupon[1], true);
                return VendorServer.ok(null);
            }
        });
    }
}
