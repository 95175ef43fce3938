// Stands in for the hpplay Lelink SDK's description of the media to cast.
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    private int type;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
