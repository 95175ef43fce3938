package com.robot.td.minirobot.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.stub.server.VendorServer;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's application: the server stand-in runs before the app asks it for anything, and the
 * app's process-wide singletons start afresh for each test, as in a new process.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // VendorServer starts before super.onCreate, which begins the app's requests.
        VendorServer.start();
        SoLoader.setInTestMode();
        // Clearing these static fields gives each test's application a new database session and
        // service instance.
        ReflectionHelpers.setStaticField(DBUtils3_0.class, "session", null);
        ReflectionHelpers.setStaticField(BluetoothReciverService.class, "instance", null);
        super.onCreate();
        // Fresco's default native memory needs its .so files, which the host doesn't load: Java buffers instead.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
