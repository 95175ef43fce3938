// Stands in for the hpplay Lelink SDK's casting receiver (a stand-in device added by LelinkSourceSDK.addReceiver).
package com.hpplay.sdk.source.browse.api;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceInfo {
    private final String name;
    private final boolean onLine;
    private boolean connected;
    private final List<String> playedUrls = new ArrayList<>();

    public LelinkServiceInfo(String name, boolean onLine) {
        this.name = name;
        this.onLine = onLine;
    }

    public String getName() {
        return name;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public boolean isConnect() {
        return connected;
    }

    public void setConnect(boolean connected) {
        this.connected = connected;
    }

    /** The urls this receiver was told to play, oldest first. */
    public List<String> getPlayedUrls() {
        return playedUrls;
    }
}
