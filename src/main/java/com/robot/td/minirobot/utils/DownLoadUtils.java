/*
 * Runs zip extraction and HTTP downloads on new threads and reports back through
 * Utils.runOnUiThread. saveAndUnzip extracts a stream into a folder under the app's internal files
 * and keeps entry paths. download fetches a URL with OkHttp, extracts it flat into a folder under
 * the external construct files, and posts percentages along the way. listFiles, hasImageFiles and
 * clearFiles inspect or empty that download folder.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unpacks bundled zips into the app's files and downloads the build instructions' page zips.
 */
public class DownLoadUtils {

    public interface UnZipCallBack {
        void onUnzipped(Boolean isSuccess);
    }

    public interface CallBackForHTTP {
        void onSuccess();

        void onProgress(int progress);

        void onError(Exception e);
    }

    public static File getResourceDir(Context context, String dirName) {
        return new File(context.getFilesDir(), dirName);
    }

    /** Unzips the stream into files/dirName off the main thread; the answer comes on the main thread. */
    public static void saveAndUnzip(final Context context, final InputStream in, final String dirName, final UnZipCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    // total 0 and no callback mean entry paths are kept and no progress is sent.
                    unzip(in, getResourceDir(context, dirName), 0, null);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied into a final local because the inner Runnable can capture only
                // effectively final values, and success is assigned in two places.
                final boolean result = success;
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onUnzipped(result);
                    }
                });
            }
        }).start();
    }

    private static File getDownloadDir(String fileName) {
        return new File(Utils.getContext().getExternalFilesDir("construct"), fileName);
    }

    public static File[] listFiles(String fileName) {
        // File.listFiles returns null when the folder does not exist yet or is not a directory.
        return getDownloadDir(fileName).listFiles();
    }

    public static boolean hasImageFiles(String fileName) {
        File[] files = listFiles(fileName);
        // A missing folder and an empty one both count as having no files.
        return files != null && files.length > 0;
    }

    public static void clearFiles(String fileName) {
        File[] files = listFiles(fileName);
        if (files != null) {
            for (File file : files) {
                // Only the folder's direct entries are removed; File.delete leaves a non-empty
                // subfolder in place.
                file.delete();
            }
        }
    }

    /** Downloads the zip at url and unpacks it for fileName; the answers come on the main thread. */
    public static void download(final String url, final String fileName, final CallBackForHTTP callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response, and with it the body stream, on success
                // and on failure.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it reaches onError the same
                        // way a network failure does.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length. unzip then posts no
                    // progress, because it requires total > 0.
                    unzip(response.body().byteStream(), getDownloadDir(fileName), response.body().contentLength(), callBack);
                    // Posted only after the whole archive is written, so it is queued after every
                    // progress post.
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });
                } catch (final IOException e) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Entries are written flat into dir when a progress callback is given (downloaded pages). */
    private static void unzip(InputStream in, File dir, final long total, final CallBackForHTTP callBack) throws IOException {
        // Wraps the raw stream so the bytes consumed from it can be counted for progress.
        final CountingStream counting = new CountingStream(in);
        try (ZipInputStream zip = new ZipInputStream(counting)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // With a callback, only the last part of the name is kept. For example, a/b/p1.jpg
                // lands as dir/p1.jpg, and same-named entries from different folders overwrite
                // each other.
                File file = new File(dir, callBack == null ? entry.getName() : new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for every file, because a zip need not list directory
                // entries before the files inside them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (callBack != null && total > 0) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The percentage counts compressed bytes read from the download, not
                            // bytes written. For example, 300 of 1200 bytes read gives 25.
                            callBack.onProgress((int) (counting.count * 100 / total));
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the array form of read is overridden, so single-byte read calls are not counted.
     */
    private static class CountingStream extends java.io.FilterInputStream {
        /**
         * Grown on the worker thread by read and read by the progress Runnables on the main
         * thread.
         */
        long count;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            // read returns -1 at the end of the stream; taking the max keeps that from lowering
            // the count.
            count += Math.max(n, 0);
            return n;
        }
    }
}
