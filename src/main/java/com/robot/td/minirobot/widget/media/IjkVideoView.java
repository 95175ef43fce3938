/*
 * Wraps an IjkMediaPlayer in a view. setRender adds a TextureView whose surface is handed to the
 * current player, and setVideoPath replaces the player with a fresh one that gets the stored parse
 * option and listeners, then prepares it asynchronously. The surface and the player have separate
 * lifetimes, so whichever appears second attaches to the other. Listeners and the parse method
 * must be set before setVideoPath to reach that player. Several methods the app calls exist only
 * to match its interface and do nothing.
 */
package com.robot.td.minirobot.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The camera's video view: each path opens a new IjkMediaPlayer drawing on a TextureView; photos and
 * recordings go through that player.
 */
public class IjkVideoView extends FrameLayout {
    private IjkMediaPlayer player;
    private Surface surface;
    /**
     * Passed as the player option rtp-jpeg-parse-packet-method on each setVideoPath; a change
     * takes effect with the next path.
     */
    private int rtpJpegParsePacketMethod;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnTookPictureListener onTookPicture;
    private IMediaPlayer.OnRecordVideoListener onRecordVideo;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRtpJpegParsePacketMethod(int method) {
        rtpJpegParsePacketMethod = method;
    }

    /** The app asks for RENDER_TEXTURE_VIEW (2): one TextureView, made on the first call. */
    public void setRender(int render) {
        // The render value is not read; a second call keeps the existing TextureView.
        if (getChildCount() > 0) return;
        TextureView texture = new TextureView(getContext());
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                // A player made before the texture existed got a null surface and is attached
                // here.
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) player.setSurface(null);
                surface = null;
                // Returning true lets the TextureView release its SurfaceTexture once the player
                // has been detached from it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The app asks for AR_MATCH_PARENT (3): the texture already fills the view. */
    public void setAspectRatio(int aspectRatio) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnTookPictureListener(IMediaPlayer.OnTookPictureListener listener) {
        onTookPicture = listener;
    }

    public void setOnRecordVideoListener(IMediaPlayer.OnRecordVideoListener listener) {
        onRecordVideo = listener;
    }

    public void setVideoPath(String path) {
        // Releases the previous player so that only one decodes at a time.
        release(false);
        player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtp-jpeg-parse-packet-method", rtpJpegParsePacketMethod);
        player.setOnPreparedListener(onPrepared);
        player.setOnErrorListener(onError);
        player.setOnCompletionListener(onCompletion);
        player.setOnTookPictureListener(onTookPicture);
        player.setOnRecordVideoListener(onRecordVideo);
        // This may be null while the texture is not yet available; onSurfaceTextureAvailable
        // attaches it later.
        player.setSurface(surface);
        player.setDataSource(path);
        // Preparation runs in the background; the prepared or error listener reports its end.
        player.prepareAsync();
    }

    public void start() {
        if (player != null) player.start();
    }

    public void stopPlayback() {
        if (player != null) player.stop();
        release(true);
    }

    public void release(boolean clearTargetState) {
        // clearTargetState is not read; the player is released and dropped either way, so start()
        // afterwards does nothing.
        if (player != null) player.release();
        player = null;
    }

    /** Background play is never switched on: onStop always releases the player. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void stopBackgroundPlay() {
    }

    public void takePicture(String dir, String name, int width, int height, int num) {
        // Needs a player from setVideoPath that has not been released since.
        player.takePicture(dir, name, width, height, num);
    }

    public void startRecord(String dir, String file, int width, int height) {
        player.startRecord(dir, file, width, height);
    }

    public void stopRecord() {
        player.stopRecord();
    }
}
