// Stands in for the hpplay Lelink SDK's connection listener.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    int TYPE_LELINK = 1, WHAT_DISCONNECT = 2, WHAT_CONNECT_FAILED = 3;

    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
