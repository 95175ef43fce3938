// Stands in for ijkplayer's IjkMediaPlayer playing the robot's Wi-Fi camera. It opens no network connection
// (the stream address is never contacted): a camera in reach reports prepared and draws a plain first frame on
// the surface, one out of reach times out with an error after 3 s; a photo is a plain JPEG placeholder, a
// recording an empty placeholder file.
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static boolean cameraInReach = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnTookPictureListener onTookPicture;
    private OnRecordVideoListener onRecordVideo;
    private String source;
    private Surface surface;
    private boolean prepared, started;
    private File recording;

    /** Test control: whether the phone reaches the camera (is on its Wi-Fi). */
    public static void setCameraInReach(boolean inReach) {
        cameraInReach = inReach;
    }

    /** ijkplayer's native libraries: the stand-in has none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /** Options tune the decoder: the stand-in decodes nothing. */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) {
        source = path;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        drawFrame();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    /** A live stream has no end: nothing completes. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnTookPictureListener(OnTookPictureListener listener) {
        onTookPicture = listener;
    }

    public void setOnRecordVideoListener(OnRecordVideoListener listener) {
        onRecordVideo = listener;
    }

    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        final boolean inReach = cameraInReach;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!inReach) {
                    if (onError != null) onError.onError(IjkMediaPlayer.this, 1, -110); // timed out
                    return;
                }
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                drawFrame();
            }
        }, inReach ? 0 : 3000);
    }

    public void start() {
        started = true;
        drawFrame();
    }

    public void stop() {
        started = false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = started = false;
        surface = null;
    }

    private void drawFrame() {
        if (!prepared || !started || surface == null || !surface.isValid()) return;
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(0xFF37474F);
        surface.unlockCanvasAndPost(canvas);
    }

    /** Width or height -1: the stream's 640 x 480. */
    public void takePicture(String dir, String name, int width, int height, int num) {
        File file = new File(dir, name + ".jpg");
        try {
            if (!prepared) throw new IOException("no frame");
            Bitmap frame = Bitmap.createBitmap(width > 0 ? width : 640, height > 0 ? height : 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF37474F);
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            onTookPicture.onTookPicture(this, 1, file.getPath());
        } catch (IOException e) {
            onTookPicture.onTookPicture(this, -1, file.getPath());
        }
    }

    public void startRecord(String dir, String file, int width, int height) {
        recording = new File(dir, file);
        try {
            if (!prepared || !recording.createNewFile()) throw new IOException("cannot record");
            onRecordVideo.onRecordVideo(this, 0, recording.getPath());
        } catch (IOException e) {
            onRecordVideo.onRecordVideo(this, -1, recording.getPath());
            recording = null;
        }
    }

    public void stopRecord() {
        if (recording == null) return;
        onRecordVideo.onRecordVideo(this, 1, recording.getPath());
        recording = null;
    }
}
