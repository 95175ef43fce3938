/*
 * Turns the offline voice's data into real file paths by copying text.dat and
 * speech_<voiceType>.dat from the assets into the app's files folder, then exposes both paths
 * through getters. All copying happens in the constructor, so an IOException there leaves no
 * usable resource.
 */
package com.robot.td.minirobot.baidutts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline voice's model files, copied once from the app's assets (baidutts/) to its files folder.
 */
public class OfflineResource {
    private final String textFilename, modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        textFilename = copy(context, "text.dat");
        modelFilename = copy(context, "speech_" + voiceType + ".dat");
    }

    private static String copy(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), "baidutts/" + name);
        // An existing file is returned as it is, so each asset is copied only while its file is
        // absent; a changed asset is not copied over an older file.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            InputStream in = context.getAssets().open("baidutts/" + name);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        }
        return file.getPath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
