// Stands in for the hpplay Lelink screen-casting SDK. The receivers on the network are stand-in devices that
// addReceiver adds; browse results come from a background thread, as from the network; a connected receiver
// records what it is told to play.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK instance = new LelinkSourceSDK();
    private final List<LelinkServiceInfo> receivers = new ArrayList<>();
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private boolean browsing;
    private LelinkServiceInfo connected;

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    /** Puts a receiver on the network; a running browse reports it at once. */
    public static LelinkServiceInfo addReceiver(String name, boolean onLine) {
        LelinkServiceInfo info = new LelinkServiceInfo(name, onLine);
        instance.receivers.add(info);
        instance.reportBrowse();
        return info;
    }

    /** Takes every receiver off the network (tests). */
    public static void removeReceivers() {
        instance.receivers.clear();
    }

    public void bindSdk(Context context, String appId, String appKey, IBindSdkListener listener) {
        listener.onBindCallback(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey));
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        browsing = true;
        reportBrowse();
    }

    public void stopBrowse() {
        browsing = false;
    }

    private void reportBrowse() {
        final IBrowseListener listener = browseListener;
        final List<LelinkServiceInfo> found = new ArrayList<>(receivers);
        if (browsing && listener != null) {
            new Thread(() -> listener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found)).start();
        }
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void connect(LelinkServiceInfo info) {
        if (info.isOnLine()) {
            info.setConnect(true);
            connected = info;
        }
        if (connectListener == null) return;
        if (info.isOnLine()) {
            connectListener.onConnect(info, IConnectListener.TYPE_LELINK);
        } else {
            connectListener.onDisconnect(info, IConnectListener.WHAT_CONNECT_FAILED, 0);
        }
    }

    public void disconnect(LelinkServiceInfo info) {
        if (!info.isConnect()) return;
        info.setConnect(false);
        if (connected == info) connected = null;
        if (connectListener != null) connectListener.onDisconnect(info, IConnectListener.WHAT_DISCONNECT, 0);
    }

    /** Plays the media on the connected receiver; with none connected nothing plays. */
    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
        if (connected != null) connected.getPlayedUrls().add(playerInfo.getUrl());
    }
}
