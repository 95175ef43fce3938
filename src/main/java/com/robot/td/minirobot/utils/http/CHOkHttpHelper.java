/*
 * Sends GET and form POST requests through one shared OkHttpClient with 5-second connect and read
 * timeouts, and delivers each answer to a CHBaseCallback on the main thread. Every endpoint is a
 * constant made by appending a path to BASE_URL. get and post build a Request for enqueue, which
 * treats non-2xx statuses as failures. getWithUpdateTime adds a file cache, keyed by URL and
 * checked against an update time the caller supplies. Utils.init must run first, since both the
 * cache and the delivery use it.
 */
package com.robot.td.minirobot.utils.http;

import com.robot.td.minirobot.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. Every address is built from one setting, the server's base address
 * (system property "ralretro.server"), which points at this machine.
 */
public class CHOkHttpHelper {

    /**
     * Read once when the class loads, so setting the property afterwards does not change the URLs
     * below.
     */
    public static final String BASE_URL = System.getProperty("ralretro.server", "http://127.0.0.1:8080");

    public static String accessToken = "";

    public static final String productGroupUrl = BASE_URL + "/productGroup/";
    public static final String productBranchUrl = BASE_URL + "/productBranch";
    public static final String clientUrl = BASE_URL + "/client";
    public static final String baseClientUrl = BASE_URL + "/baseClient";
    public static final String writePlayLogUrl = BASE_URL + "/writePlayLog";
    public static final String applicationUrl = BASE_URL + "/application";
    public static final String baseApplicationUrl = BASE_URL + "/baseApplication";
    public static final String articleDetailsUrl = BASE_URL + "/articleDetails";
    public static final String articleDetailUrl = BASE_URL + "/articleDetail";
    public static final String authenticatePasswordUrl = BASE_URL + "/authenticatePassword";
    public static final String registerUrl = BASE_URL + "/register";
    public static final String createByThirdPartyUrl = BASE_URL + "/createByThirdParty";
    public static final String retrieveAccountUrl = BASE_URL + "/retrieveAccount";
    public static final String updateAccountUrl = BASE_URL + "/updateAccount";
    public static final String updateProfileUrl = BASE_URL + "/updateProfile";
    public static final String updatePasswordUrl = BASE_URL + "/updatePassword";
    public static final String bindUrl = BASE_URL + "/bind";
    public static final String updatePrivacyUrl = BASE_URL + "/updatePrivacy";
    public static final String tariffDetailUrl = BASE_URL + "/tariffDetail";
    public static final String assetRetrieveUrl = BASE_URL + "/assetRetrieve";
    public static final String defaultBundleTariffUrl = BASE_URL + "/defaultBundleTariff";
    public static final String unifiedOrderUrl = BASE_URL + "/unifiedOrder";
    public static final String orderQueryUrl = BASE_URL + "/orderQuery";
    public static final String redeemCouponUrl = BASE_URL + "/redeemCoupon";

    private static CHOkHttpHelper instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized, so concurrent first calls still create one instance and one client.
     */
    public static synchronized CHOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new CHOkHttpHelper();
        }
        return instance;
    }

    public void get(String url, CHBaseCallback callback) {
        get(url, null, callback);
    }

    public void get(String url, Map<String, String> params, CHBaseCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL before any request or
        // callback happens.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    /**
     * The answer is kept with the catalogue's update time; while that time stays the same the kept
     * answer is given without a request.
     */
    public void getWithUpdateTime(String url, final String updateTime, final CHBaseCallback callback) {
        // The cache file is named after the hex form of the URL's hash code, so each URL keeps one
        // cached answer.
        final File file = new File(Utils.getContext().getCacheDir(), "http_" + Integer.toHexString(url.hashCode()));
        // The file holds the update time, a newline, then the body. With updateTime "7", a file
        // starting with "7\n" is a hit and the rest of it is the answer.
        final String stamp = updateTime + "\n";
        // A null update time skips both reading and writing the cache, which makes this a plain
        // get.
        if (updateTime != null && file.exists()) {
            try {
                String cached = new String(readAll(file), "UTF-8");
                if (cached.startsWith(stamp)) {
                    final String body = cached.substring(stamp.length());
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                    // Without this return the request would also be sent and the callback would
                    // fire twice.
                    return;
                }
            } catch (IOException e) {
                // A read error is only logged, and the request is sent as if nothing were cached.
                e.printStackTrace();
            }
        }
        get(url, new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                if (updateTime != null) {
                    // Runs inside the callback that enqueue posts to the main thread. A different
                    // stored time lands here too, and the new answer overwrites the file. A write
                    // error is only logged, and the response is still delivered.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write((stamp + response).getBytes("UTF-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        });
    }

    private static byte[] readAll(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public void post(String url, Map<String, String> params, CHBaseCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // params must not be null; a null value is sent as an empty field.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void enqueue(Request request, final CHBaseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404", so it reaches
                    // onFailure the same way a network error does.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    // Routing through onFailure reuses its main-thread posting; the body itself is
                    // read on OkHttp's background thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the response on every path, including after its
                    // body has been read.
                    response.close();
                }
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
