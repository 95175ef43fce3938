// Stands in for danikula's AndroidVideoCache proxy server: the app only creates one.
package com.danikula.videocache;

import android.content.Context;

/**
 * Starts nothing here, unlike the real server, which runs a local proxy.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }
}
