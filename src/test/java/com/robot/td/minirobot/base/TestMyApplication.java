package com.robot.td.minirobot.base;

import com.facebook.soloader.SoLoader;
import com.robot.td.stub.server.VendorServer;

/** Robolectric's application: the server stand-in runs before the app asks it for anything. */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        VendorServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
