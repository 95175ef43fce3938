/*
 * Shows a live RTSP camera feed through the IJK player and lets the user take snapshots and record
 * video from it. initView loads the native player and configures the view, and initListener wires
 * the buttons and player callbacks and sets the stream path. The lifecycle methods start playback
 * on resume, stop recording on pause, and release or background the player on stop. The recording
 * flag is set only from the player's record callback; it drives the title-bar timer and blocks
 * snapshots. wifiCheckPending is cleared when the preview starts, so the Wi-Fi dialog appears only
 * if nothing is playing five seconds after resume.
 */
package com.robot.td.minirobot.ui.fragment.fpv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.NetUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.widget.media.IjkVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CHFPVFragment extends BaseFragment {

    private IjkVideoView videoView;
    /**
     * Set on each resume and cleared when the player reports prepared or the fragment is
     * destroyed. The delayed check in onResume shows the Wi-Fi dialog only while it is still true.
     */
    private boolean wifiCheckPending = false;
    private String streamUrl = "rtsp://192.168.1.1:7070/webcam";
    /**
     * Changed only by the record callback, not by toggleRecording, so it lags the button press
     * until the player confirms.
     */
    private boolean recording = false;
    private int recordSeconds = 0;
    private FontTextView titleView;
    /**
     * Title text captured in init and restored when recording ends.
     */
    private String originalTitle;
    private ImageView photoButton;
    private ImageView videoButton;

    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            // Shows recordSeconds as mm:ss, then counts up. For example, 125 seconds gives m 2 and
            // s 5, so the text is 02:05. The first tick shows 00:00 because the increment comes
            // after the display.
            int m = recordSeconds / 60;
            int s = recordSeconds % 60;
            // Minutes are capped at 60, so past an hour the minute part stays at 60 while the
            // seconds keep cycling.
            if (m > 60) m = 60;
            String strM = m > 9 ? "" + m : "0" + m;
            String strS = s > 9 ? "" + s : "0" + s;
            titleView.setText(strM + ":" + strS);
            recordSeconds++;
            // Reschedules itself every second while recording. The first tick after recording
            // stops restores the title and resets the count for the next recording.
            if (recording) {
                Utils.getMainHandler().postDelayed(this, 1000);
            } else {
                titleView.setText(originalTitle);
                recordSeconds = 0;
            }
        }
    };

    /**
     * The title view travels in the argument Bundle and init reads it back, so the fragment must
     * be created through this method for titleView to be set.
     */
    public static CHFPVFragment newInstance(FontTextView tvTitle) {
        CHFPVFragment fragment = new CHFPVFragment();
        Bundle args = new Bundle();
        args.putSerializable("titleView", tvTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            titleView = (FontTextView) getArguments().getSerializable("titleView");
            originalTitle = titleView.getText().toString();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.ch_fragment_fpv);

        photoButton = rootView.findViewById(R.id.iv_photo);
        videoButton = rootView.findViewById(R.id.iv_video);

        photoButton.setBackgroundResource(R.drawable.photo_edu);
        videoButton.setBackgroundResource(R.drawable.video_edu);

        // ---- 初始化并配置 IJK 播放器 ----
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView = rootView.findViewById(R.id.video_view);


        videoView.setRtpJpegParsePacketMethod(2);
        videoView.setRender(2);
        videoView.setAspectRatio(3);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // 拍照
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots are ignored while recording.
                if (!recording) {
                    capture(1);
                }
            }
        });
        // 录像
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        // 预览开始回调
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                onPreviewStart();
            }
        });
        // 错误回调 -> 断流重连
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                restartStream();
                // Returning true marks the error as handled; restartStream tears the player down
                // and reconnects.
                return true;
            }
        });
        // 拍照完成回调
        videoView.setOnTookPictureListener(new IMediaPlayer.OnTookPictureListener() {
            @Override
            public void onTookPicture(IMediaPlayer mp, int code, String path) {
                if (code == 1) {
                    // The success toast is held back whenever the recording flag is set.
                    // Non-negative codes other than 1 produce no toast.
                    if (!recording) Utils.showToast(R.string.snapshot_successful);
                } else if (code < 0) {
                    Utils.showToast(R.string.snapshot_failure);
                }
            }
        });
        // 录像状态回调
        videoView.setOnRecordVideoListener(new IMediaPlayer.OnRecordVideoListener() {
            @Override
            public void onRecordVideo(IMediaPlayer mp, final int code, String path) {
                // Posted to the main looper so that the flag, the toasts and the timer start all
                // happen on the main thread, where recordTimer also reads recording.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A negative code means failure, zero means recording started, and any
                        // positive code means it stopped. The timer is started only on zero and
                        // stops itself once recording turns false.
                        if (code < 0) {
                            recording = false;
                            showToast("录像发生错误");
                        } else if (code == 0) {
                            recording = true;
                            Utils.showToast(R.string.start_video_recording);
                            Utils.getMainHandler().post(recordTimer);
                        } else {
                            Utils.showToast(R.string.stop_video_recording);
                            recording = false;
                        }
                    }
                });
            }
        });
        // 播放完成回调 -> 停止播放
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // At the end of the stream the player is fully released; it starts again on the
                // next onResume.
                videoView.stopPlayback();
                videoView.release(true);
                videoView.stopBackgroundPlay();
            }
        });
        // 设置RTSP地址
        if (streamUrl != null) {
            videoView.setVideoPath(streamUrl);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // 停止播放或转入后台
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        } else {
            videoView.enterBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.setRender(2);
        videoView.setAspectRatio(3);
        // 重新绑定并启动播放
        videoView.setVideoPath(streamUrl);
        videoView.start();
        // Arms the Wi-Fi check: if onPrepared has not cleared the flag within 5000 ms, the
        // not-connected dialog is shown.
        wifiCheckPending = true;
        Utils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wifiCheckPending) {
                    DialogUtils.showSelectDialog(activity,
                            ResUtils.getString(R.string.not_wifi_connect),
                            ResUtils.getString(R.string.cancel),
                            ResUtils.getString(R.string.go_to_connect),
                            new DialogUtils.onSelectCallBack() {
                                @Override
                                public void onSelect(Dialog dialog, boolean ok) {
                                    dialog.dismiss();
                                    // Wi-Fi settings open only when the callback reports ok as
                                    // false.
                                    if (!ok) {
                                        NetUtils.openWifiSettings();
                                    }
                                }
                            }
                    );
                }
            }
        }, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止录像
        if (recording) {
            // Only asks the player to stop; the recording flag is cleared later, when the record
            // callback reports the stop.
            videoView.stopRecord();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IjkMediaPlayer.native_profileEnd();
        // Removing the pending tick keeps recordTimer from touching titleView after it is nulled
        // below.
        Utils.getMainHandler().removeCallbacks(recordTimer);
        titleView = null;
        originalTitle = null;
        // The delayed Wi-Fi runnable is not removed, so clearing the flag makes it do nothing when
        // it fires.
        wifiCheckPending = false;
    }

    // ---- 内部工具方法 ----

    private void onPreviewStart() {
        showToast("开始预览");
        wifiCheckPending = false;
    }

    private void restartStream() {
        // Both runnables go through the view's queue, so the teardown runs first and the path is
        // set and playback started 500 ms later.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.stopPlayback();
                videoView.release(true);
                videoView.stopBackgroundPlay();
            }
        });
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setRender(2);
                videoView.setAspectRatio(3);
                videoView.setVideoPath(streamUrl);
                videoView.start();
            }
        }, 500);
    }

    private void capture(int type) {
        String dir = getPhotoDir();
        String name = createFileName();
        try {
            // Exceptions from the player are printed and swallowed, so a snapshot that throws
            // shows no toast.
            videoView.takePicture(dir, name, -1, -1, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleRecording() {
        if (recording) {
            videoView.stopRecord();
        } else {
            String dir = getVideoDir();
            String name = createFileName();
            try {
                // A still frame is saved into the video folder under the same base name just
                // before recording starts, and the video itself gets the .avi extension.
                videoView.takePicture(dir, name, -1, -1, 1);
                videoView.startRecord(dir, name + ".avi", -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showToast(String msg) {
        Utils.showToast(msg);
    }


    public static String getPhotoDir() {
        File imgDir = Global.getImageDir();
        // Creates the folder, with any missing parents, when it does not exist yet.
        if (!imgDir.exists()) imgDir.mkdirs();
        return imgDir.getAbsolutePath();
    }

    public static String getVideoDir() {
        File videoDir = Global.getVideoDir();
        if (!videoDir.exists()) videoDir.mkdirs();
        return videoDir.getAbsolutePath();
    }

    public static String createFileName() {
        Date d = new Date();
        // Timestamp of the current moment in the default locale, used as the base file name for
        // both snapshots and recordings.
        return new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.getDefault()).format(d);
    }
}
