package com.robot.td.minirobot.ui.activity.scratch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.presenter.WebBlockPresenter;
import com.robot.td.minirobot.presenter.callback.CHBaiduTtsHandle;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.view.CHShowSensorTipsDialog;
import com.robot.td.minirobot.ui.view.NumberPicker;
import com.robot.td.minirobot.ui.view.WaveView;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.NetUtils;
import com.robot.td.minirobot.utils.PermissionUtils;
import com.robot.td.minirobot.utils.ProgroamUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.utils.share.CHCodeShareClientUtil;
import com.robot.td.minirobot.utils.share.CHCodeShareServerUtil;
import com.robot.td.minirobot.widget.tbs.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 创作画板
 */
public class WebBlockActivity extends BaseActivity {
    // 创作画板
    @Bind(R.id.tbsWebView)
    public X5WebView tbsWebView;

    @Bind(R.id.iv_show_hint)
    ImageView mIvShowHint;

    @Bind(R.id.hint_layout)
    ConstraintLayout mHintLayout;

    @Bind(R.id.tv_hint_des)
    TextView mTvHintDes;

    @Bind(R.id.iv_hint_cancle)
    View mIvHintCancle;

    //上传代码的提示层
    @Bind(R.id.uploadTip)
    ConstraintLayout uploadTipView;

    //上传代码的提示文本
    @Bind(R.id.uploadTipText)
    TextView uploadTipText;

    //显示文字的文本控件
    @Bind(R.id.showText)
    TextView showText;

    //传感器显示文字的文本控件
    @Bind(R.id.showSensorText)
    TextView showSensorText;

    @Bind(R.id.mask_layout)
    public RelativeLayout mMaskLayout;

    @Bind(R.id.np_web)
    public NumberPicker mNumberPicker;

    @Bind(R.id.number_picker_layout)
    public ConstraintLayout mNumberPickerLayout;

    @Bind(R.id.tv_reciver)
    public TextView mTvReciver;

    ImageView ivLeftButton;//左边按钮

    ImageView ivRightButton;//右边按钮

    ImageView ivMiddleButton;//中间按钮

    WaveView waveView;

    private MediaPlayer mediaPlayer;

    private MediaRecorder mediaRecorder;

    private PopupWindow morePopup; // 弹窗更多的View

    private ModeBean mode; // 模式对象

    private String programName; // 程序名字

    private String programCode; // 程序代码

    private Integer programIcon; // 程序图标

    private String programIconStr; // 程序自定义图标

    private WebBlockPresenter presenter;

    private boolean isDefaultProgram; // 是否默认程序

    private CHBaiduTtsHandle ttsHandle;

    private boolean hintVisible;

    /**
     * 是否正在播放
     */
    private boolean isPlaying;

    /**
     * 是否正在录制
     */
    public boolean isRecording;

    /**
     * 蓝牙数据缓冲数组
     */
    private byte[] commandBuffer = new byte[]{
            (byte) 0xFF, (byte) 0xFE, 0x07, 0x01, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFD, (byte) 0xFC
    };

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            LogUtils.debug("播放初始化");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
        } else {
            // The existing player is reused by resetting it to idle; setDataSource is only valid
            // from that idle state.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    private void setPlayerSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playAudio(String path, boolean loop) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        initMediaPlayer();
        setPlayerSource(path);
        mediaPlayer.setLooping(loop);
        mediaPlayer.prepareAsync();
        isPlaying = true;
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (WebBlockActivity.this.mediaPlayer != null) {
                WebBlockActivity.this.mediaPlayer.start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The reset on completion leaves the player ready for the next source.
            if (WebBlockActivity.this.mediaPlayer != null) {
                WebBlockActivity.this.mediaPlayer.reset();
                isPlaying = false;
                updateButtonStates(true, true, false);
            }
        }
    };

    private void stopPlayback() {
        LogUtils.debug("停止播放");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        isPlaying = false;
    }

    private String recordFileName = "recorderFile.mp4";

    private File getRecordFile(String fileName) {
        File audioFile = new File(getRecorderDir(), fileName);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("mylog", e.getMessage());
            }
        }
        return audioFile;
    }

    @NonNull
    private File getRecorderDir() {
        File recorderDir = new File(Environment.getExternalStorageDirectory(), "SuperBot/recorder");
        if (!recorderDir.exists()) {
            recorderDir.mkdirs();
        }
        return recorderDir;
    }

    @Override
    protected void onDestroy() {
        // The presenter exists only once the page's delayed setup has run; a setup still pending
        // is dropped with the other posts.
        uiHandler.removeCallbacksAndMessages(null);
        if (presenter != null) presenter.destroy();
        workHandler.getLooper().quit();
        stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 反注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        resultReceiver = null;
        super.onDestroy();
    }

    public void recordAudio(String fileName, boolean volume) {
        if (ActivityCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startRecording(fileName, volume);
        } else {
            requestRecordPermission();
            // Blocks the calling thread until onRequestPermissionsResult, the cancel callback or
            // stopAll calls notify. This is only workable off the UI thread, because the
            // permission result itself arrives on the UI thread.
            synchronized (lock) {
                try {
                    LogUtils.error("等待的线程：" + Thread.currentThread().getName());
                    // stopAll reads this flag to decide whether a waiting thread must be woken, so
                    // it has to be set before wait() and cleared after it.
                    waitingForPermission = true;
                    lock.wait();
                    waitingForPermission = false;
                    LogUtils.error("被唤醒");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("mylog", "waitException:" + e.getMessage());
                }
            }
            // permissionGranted keeps its value from an earlier request, so a wake-up from stopAll
            // alone can still start recording if a previous request was granted.
            if (permissionGranted) {
                startRecording(fileName, volume);
            }
        }
    }

    private boolean waitingForPermission;

    private boolean permissionGranted;

    public void startRecording(String fileName, boolean volume) {
        initRecorder();
        try {
            File file = new File(getRecorderDir(), fileName);
            // An old file is deleted first so the recording starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            String path = getRecordFile(fileName).getAbsolutePath();
            LogUtils.debug("path:" + path);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.debug("录音异常:" + e.getMessage());
            e.printStackTrace();
            // A recorder that failed to prepare or start is released, so nothing polls it.
            stopRecording();
            return;
        }
        isRecording = true;
        if (volume) {
            startVolumeUpdate();
        }
    }

    private void startVolumeUpdate() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    // The recorder can be stopped and nulled between the isRecording check and
                    // this call if stopRecording runs on another thread, so keep the two in step.
                    double maxAmplitude = mediaRecorder.getMaxAmplitude();
                    maxAmplitude /= WebBlockActivity.this.maxAmplitude;
                    double db = 0;
                    if (maxAmplitude > 1) {
                        // With maxAmplitude 600, a peak of 60000 gives a ratio of 100 and 18 * 2 =
                        // 36 for the wave view.
                        db = 18 * Math.log10(maxAmplitude);
                    }
                    waveView.setVolume((int) db);
                    // Polls every 100 ms while recording; clearing isRecording ends the loop on
                    // its next run and resets the wave to zero.
                    uiHandler.postDelayed(this, 100);
                } else {
                    if (waveView != null)
                        waveView.setVolume(0);
                }
            }
        });
    }

    private void initRecorder() {
        if (mediaRecorder == null) {
            // Recorder creation and release lock on the class object, so every activity instance
            // shares the same lock.
            synchronized (MediaRecorder.class) {
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
            }
        }
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            synchronized (MediaRecorder.class) {
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.setOnErrorListener(null);
                        mediaRecorder.setOnInfoListener(null);
                        mediaRecorder.setPreviewDisplay(null);
                        mediaRecorder.stop();
                    } catch (IllegalStateException e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    } catch (RuntimeException e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    } catch (Exception e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    }
                    // Reset and release run even when stop throws, for example when stop is called
                    // before any data was captured.
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    LogUtils.debug("录音停止！");
                    isRecording = false;
                }
            }
        }
    }

    public void playRecording(String fileName) {
        try {
            File audioFile = new File(getRecorderDir(), fileName);
            String path = audioFile.getAbsolutePath();
            LogUtils.debug("准备播放的：" + path);
            if (audioFile.exists()) {
                initMediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                isPlaying = true;
            } else {
                Utils.showToast(R.string.recording_not_exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_block);
        ButterKnife.bind(this);
        checkpointIndex = getIntent().getIntExtra("checkpoint_index", -1);

        initWebView();
    }

    private void initWebView() {
        File file = new File(DownLoadUtils.getResourceDir(this, "scratch_resource"), "scratch_resource/blocks-only.html");
        tbsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                uploadTipText.setText(i + "%");
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String type, String value, JsPromptResult result) {
                jsPromptResult = result;
                if ("number".equals(type)) {
                    Utils.setVisibility(View.VISIBLE, mNumberPickerLayout, mMaskLayout);
                } else if ("video".equals(type)) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 2);
                } else {
                    showNameDialog("text".equals(type) ? 1 : 2, value);
                }
                return true;
            }
        });
        tbsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // onPageFinished can fire before loading is complete; only full progress starts
                // the delayed setup. That setup also creates the presenter, which uploadCode relies
                // on.
                if (webView.getProgress() == 100) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProgram();
                            uploadTipView.setVisibility(View.GONE);
                            uploadTipText.setText(R.string.Program_is_uploading);
                            CHShowSensorTipsDialog.show(WebBlockActivity.this);
                            LogUtils.error("---------onPageFinished");
                        }
                    }, 1500);
                }
            }
        });

        tbsWebView.addJavascriptInterface(new JsInterface(), "jsCallJavaInterface");
        tbsWebView.loadUrl(Uri.fromFile(file).toString());
    }

    private int checkpointIndex = -1;

    public class JsInterface {
        @JavascriptInterface
        public void onRunCode(String xml) {
            LogUtils.debug("获得代码：" + xml);
            if (checkpointIndex != -1) {
                // Passing checkpoint n unlocks key n+2. Index 14 and above counts as the last
                // mission, so nothing further is stored.
                if (ProgroamUtils.matchesProgramStep(checkpointIndex, xml)) {
                    if (!SpUtils.getBoolean("practice_checkpoint_" + (checkpointIndex + 2))) {
                        if (checkpointIndex < 14) {
                            SpUtils.putBoolean("practice_checkpoint_" + (checkpointIndex + 2), true);
                            Utils.showToast(R.string.unlock_a_model);
                        } else {
                            Utils.showToast(R.string.mission_complete);
                        }
                    }
                } else {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(R.string.unlock_failed);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void onHintBack() {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHintLayout.setVisibility(View.INVISIBLE);
                    mMaskLayout.setVisibility(View.INVISIBLE);
                    hintVisible = false;
                }
            });
        }

        @JavascriptInterface
        public void onBack() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showSelectDialog(WebBlockActivity.this, ResUtils.getString(R.string.Quick_Scratch),
                            ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.exit), new DialogUtils.onSelectCallBack() {
                                @Override
                                public void onSelect(Dialog dialog, boolean isOk) {
                                    if (!isOk) {
                                        stopAll();
                                        finish();
                                        Global.clearMode();
                                        Global.clearShortcuts();
                                    }
                                }
                            });
                }
            });
        }

        //控制数据的更新
        @JavascriptInterface
        public void onControlDataUpdate(byte[] byteArray) {
            if (byteArray != null) {
                MyApplication.getInstance().currentCommand = byteArray;
            }
        }

        //点击运行按钮
        @JavascriptInterface
        public void runBtnOnClick() {
            //判断是否连接蓝牙
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    //判断蓝牙是否连接
                    if (!BluetoothReciverService.getInstance(WebBlockActivity.this).connecting) {
                        BluetoothConnectDialogUtils.checkLocationAndShow(WebBlockActivity.this);
                    }
                }
            });
        }

        //停止所有的运行
        @JavascriptInterface
        public void stopBtnOnClick() {
            stopAll();
        }

        //获取麦克风的值
        @JavascriptInterface
        public void getMicValue() {
            startMicMonitor();
        }

        //播放音乐
        @JavascriptInterface
        public void playSound(String code) {
            playAudio(ProgroamUtils.getSoundUri(WebBlockActivity.this, code), false);
        }

        //播放乐谱
        @JavascriptInterface
        public void playGamut(String code) {
            playAudio(ProgroamUtils.getGamutUri(WebBlockActivity.this, code), false);
        }

        //开始播放背景音乐
        @JavascriptInterface
        public void bgmStart(String code) {
            playAudio(ProgroamUtils.getMusicUri(WebBlockActivity.this, code), true);
        }

        //停止播放背景音乐
        @JavascriptInterface
        public void bgmEnd() {
            stopPlayback();
        }

        //播放录音
        @JavascriptInterface
        public void recording(String code) {
            playRecording(recordFileName);
        }

        //播放视频
        @JavascriptInterface
        public void playMovie(String code) {
            // 调用系统方法播放视频
            String path = MyApplication.getInstance().stringParams.get(code);
            // A key picked before the app restarted is no longer in memory: nothing to play.
            if (path == null) return;
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.error("出错了，可能没有默认的播放器！");
            }
        }

        //语言合成
        @JavascriptInterface
        public void say(String text) {
            ttsHandle.speak(text);
        }

        //显示文字
        @JavascriptInterface
        public void showText(String text) {
            // Strips the curly quotes that the text prompt (dialog type 1) puts around the input.
            if (text.startsWith("“") && text.endsWith("”"))
                text = text.substring(1, text.length() - 1);
            final String finalText = text;
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                    showText.setText(finalText);
                    showText.setVisibility(View.VISIBLE);
                }
            });
        }

        //分数
        @JavascriptInterface
        public void showScore(int score1, int score2) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
                    showText.setText(score1 + " : " + score2);
                    showText.setVisibility(View.VISIBLE);
                }
            });
        }

        // 点击保存程序获取程序xml的同时，获取程序代码
        @JavascriptInterface
        public void onSaveCode(String code) {
            if (isDefaultProgram) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showTipRes(WebBlockActivity.this, R.string.DefaultProgramTip);
                    }
                });
                return;
            }
            programCode = code;
            LogUtils.info("获得保存XML文件：" + programCode);

            // Saving goes through three steps in order: pick an icon, pick a name, then save.
            // onActivityResult and the name dialog restart the flow at the step that follows.
            if (programIcon == null && programIconStr == null) {
                Intent intent = new Intent(WebBlockActivity.this, SelectModeIconActivity.class);
                intent.putExtra("Select_Icon_Type", 1);
                startActivityForResult(intent, 0);
                return;
            }
            if (programName == null) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNameDialog(0, "");
                    }
                });
                return;
            }
            saveProgram();
        }

        //点击更多按钮
        @JavascriptInterface
        public void moreBtnOnClick() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (morePopup != null && morePopup.isShowing()) {
                        morePopup.dismiss();
                    } else {
                        showMorePopup();
                    }
                }
            });
        }

        //显示积木代码
        @JavascriptInterface
        public void onShowBlockCode(final String code) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showCustomDialog(WebBlockActivity.this, new DialogUtils.CallBack() {
                        @Override
                        public void onDialogReady(final Dialog dialog, ViewGroup container) {
                            final View view = LayoutInflater.from(WebBlockActivity.this).inflate(R.layout.dialog_show_code, container);
                            view.findViewById(R.id.iv_hint_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ((TextView) view.findViewById(R.id.tv_code)).setText(code);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }
            });
        }

        //上传积木代码
        @JavascriptInterface
        public void onUploadBlockCode(String code) {
            uploadCode(code);
        }

        //分享积木
        @JavascriptInterface
        public void onShareBlock(final String code) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.error("======" + code);
                    CHCodeShareServerUtil.startShare(WebBlockActivity.this, code);
                }
            });
        }

        //发送符号
        @JavascriptInterface
        public void displaySymbol(String symbol) {
            sendSymbol(symbol);
        }

        //发送文本
        @JavascriptInterface
        public void displayText(String text) {
            sendText(text);
        }

    }

    private Handler workHandler;
    private Handler uiHandler;

    @Override
    protected void initListener() {
        // 创建工作线程Handler
        HandlerThread handlerThread = new HandlerThread("sub");
        handlerThread.start();
        Looper subThreadLooper = handlerThread.getLooper();
        workHandler = new Handler(subThreadLooper);
        uiHandler = new Handler();
        // 注册
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("BROADCAST_ACTION"));
    }

    /**
     * 传递加载程序
     */
    public void loadProgram() {
        presenter = new WebBlockPresenter(this, mTvReciver, showSensorText);

        Intent intent = getIntent();
        if (intent != null) {
            // 程序名字
            programName = intent.getStringExtra("program_name");

            // 是否默认程序
            String defaultProgram = intent.getStringExtra("DEFAULT_PROGRAM");
            // Any non-empty DEFAULT_PROGRAM value marks the program as read-only; onSaveCode then
            // refuses to save it.
            isDefaultProgram = defaultProgram != null && defaultProgram.length() > 0;

            // 程序图标
            programIconStr = intent.getStringExtra("program_icon");

            // 获取更新的时间
            String updateTime = intent.getStringExtra("Update_Time");
            if (programName != null) {
                if (isDefaultProgram) {
                    CHOkHttpHelper.getInstance().getWithUpdateTime(defaultProgram, updateTime, new CHBaseCallback() {
                        @Override
                        public void onSuccess(String code) {
                            if (programCode == null) {
                                try {
                                    // The text is URL-encoded, and '+' is turned into %20 so
                                    // spaces decode correctly in the page. The programCode check
                                    // keeps a later response from overwriting code that is already
                                    // loaded.
                                    programCode = URLEncoder.encode(code.trim(), "UTF-8");
                                    programCode = programCode.replaceAll("\\+", "%20");
                                    openProgram(programCode);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            // 没有可打开的程序，通知页面开始加载
                            tbsWebView.callJs("window.FileHelper.LoadingStart");
                        }
                    });
                    // Default programs return early, so LoadingStart is only called when no
                    // program could be opened.
                    return;
                } else {
                    mode = DBUtils3_0.findMode(programName);
                    if (mode != null) {
                        programIcon = mode.getIcon();
                        programIconStr = mode.getIconStr();
                        programCode = mode.getProgram();
                        openProgram(programCode);
                        return;
                    }
                }
            }
        }
        // 没有可打开的程序时，通知页面开始加载
        tbsWebView.callJs("window.FileHelper.LoadingStart");
    }

    private EditText nameEditText;

    private AlertDialog nameDialog;

    private int dialogType;

    /**
     * 显示名字对话框
     */
    private void showNameDialog(int type, String value) {
        dialogType = type;
        if (nameEditText == null) {
            nameEditText = (EditText) LayoutInflater.from(this).inflate(R.layout.dialog_program_name, null);
        }
        switch (dialogType) {
            case 0:
                nameEditText.setHint(R.string.input_code_name);
                break;
            case 1:
                nameEditText.setHint(R.string.input_content);
                break;
            case 2:
                nameEditText.setHint(R.string.input_variable_name);
                break;
        }
        nameEditText.setText(value); // 可能存在默认值
        // The dialog is built once and reused; dialogType is a field, so the buttons act on the
        // most recent type.
        if (nameDialog == null) {
            nameDialog = new AlertDialog.Builder(this)
                    .setView(nameEditText)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (dialogType) {
                                case 0:
                                    String name = nameEditText.getText().toString().trim();
                                    // Type 0 refuses any name that already exists in the database,
                                    // so a new program cannot overwrite another.
                                    ModeBean mode = DBUtils3_0.findMode(name);
                                    if (mode == null) {
                                        programName = name;
                                        saveProgram();
                                    } else {
                                        Utils.showToast(R.string.name_already_exists);
                                    }
                                    break;
                                case 1:
                                    if (jsPromptResult != null) {
                                        jsPromptResult.confirm("“" + nameEditText.getText().toString() + "”");
                                    }
                                    break;
                                case 2:
                                    if (jsPromptResult != null) {
                                        jsPromptResult.confirm(nameEditText.getText().toString());
                                    }
                                    break;
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            nameEditText.setText(null);
                            nameDialog.dismiss();
                            if (jsPromptResult != null) {
                                jsPromptResult.cancel();
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        nameDialog.show();
    }

    // 广播
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                openProgram(intent.getStringExtra("MESSAGE"));
                // 弹出成功
                DialogUtils.showTip(WebBlockActivity.this, ResUtils.getString(R.string.Take_succeed));
            }
        }

    };

    private void openProgram(final String code) {
        if (code != null && code.length() != 0) {
            String base64Code;
            // Code that is not Base64 yet is encoded URL-safe with no line wraps before being
            // passed to the page's FileHelper.Open.
            if (!Global.isBase64(code)) {
                base64Code = Base64.encodeToString(code.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            } else {
                base64Code = code;
            }
            try {
                LogUtils.error("-----------加载工作空间");
                tbsWebView.callJs("window.FileHelper.Open", base64Code);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("加载异常：" + e.getMessage());
            }
        }
    }

    private void uploadCode(final String code) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(ResUtils.getString(R.string.codeLength) + code.getBytes().length);
            }
        });
        // Programs over 2600 UTF-8 bytes are refused before upload and the progress layer is
        // hidden again.
        if (code.getBytes().length > 2600) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showTip(WebBlockActivity.this, ResUtils.getString(R.string.You_wrote_a_program_too_long));
                    uploadTipView.setVisibility(View.GONE);
                }
            });
        } else {
            presenter.uploadCode(code, uploadTipView);
        }
    }

    /**
     * 发送符号：每5位二进制字符换算成一个字节
     */
    private void sendSymbol(String data) {
        // Bytes 5 to 9 of commandBuffer are the payload, filled one byte per 5 bits. The header
        // and tail bytes stay fixed. Example: 25 bits fill bytes 5 to 9.
        int cursor = 5;
        for (int start = 0; start < data.length(); start += 5) {
            // The length must be a multiple of 5, or substring throws on the last group. More than
            // 25 bits would write over the tail bytes and past the array.
            String bits = data.substring(start, start + 5);
            // Each group is reversed before conversion, so the first character of the group
            // becomes the lowest bit.
            commandBuffer[cursor] = CalculateUtils.binaryStringToByte(new StringBuilder(bits).reverse().toString());
            cursor++;
        }
        // 发送数组到硬件
        BluetoothReciverService.getInstance(WebBlockActivity.this).writeData(commandBuffer);
    }

    /**
     * 发送文字
     */
    private void sendText(String data) {
        ArrayList list = new ArrayList();
        int i = 0;
        // At most 13 characters are kept. The index counts chars, so a surrogate pair takes two
        // steps.
        for (i = 0; (i < data.length()) && (list.size() < 13); i++) {
            int k = data.codePointAt(i);
            // Only code points 21 to 126 are sent; everything else is dropped without notice.
            if ((k >= 21) && (k <= 126)) {
                list.add(k);
            }
        }
        if (list.size() > 0) {
            byte[] head = new byte[]{
                    (byte) 0xFF, (byte) 0xFE, (byte) (list.size() + 2), 0x01, 0x08
            };
            byte[] end = new byte[]{
                    (byte) 0xFD, (byte) 0xFC
            };
            byte[] packet = new byte[list.size() + head.length + end.length];
            System.arraycopy(head, 0, packet, 0, head.length);
            System.arraycopy(end, 0, packet, packet.length - end.length, end.length);
            // 字符的索引
            int index = 0;
            for (i = head.length; i < packet.length - end.length; i++) {
                packet[i] = (byte) ((Integer) list.get(index++)).intValue();
            }
            BluetoothReciverService.getInstance(WebBlockActivity.this).writeData(packet);
        }
    }

    public void saveProgram() {
        // With no stored mode this inserts a new one and renames the pending shortcuts to match;
        // otherwise only the program text is updated.
        if (mode == null) {
            mode = Global.getMode();
            mode.setName(programName);
            mode.setIcon(programIcon);
            mode.setIconStr(programIconStr);
            mode.setProgram(programCode);

            List<ShortcutBean> shortcuts = Global.getShortcuts();
            for (int i = 0; i < shortcuts.size(); i++) {
                shortcuts.get(i).setName(programName);
            }

            DBUtils3_0.insertMode(mode);
            DBUtils3_0.insertShortcuts(shortcuts);
        } else {
            mode.setProgram(programCode);
            DBUtils3_0.updateMode(mode);
        }
        Utils.showToast(R.string.save_success);
    }

    private void showMorePopup() {
        if (morePopup == null) {
            morePopup = new PopupWindow(this);
            morePopup.setFocusable(true);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_window_more, null);
            view.findViewById(R.id.item_code).setOnClickListener(this);
            view.findViewById(R.id.item_share).setOnClickListener(this);
            view.findViewById(R.id.item_upload).setOnClickListener(this);
            morePopup.setContentView(view);
            morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setTouchable(true);
        }
        morePopup.showAsDropDown(showSensorText, showSensorText.getWidth(), -CalculateUtils.dpToPx(150));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_code:
                // 展示代码
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tbsWebView.callJs("window.showBlockCode");
                    }
                });
                break;
            case R.id.item_share:
                // WIFI提示信息
                DialogUtils.showSelectDialog(this, ResUtils.getString(R.string.share_take),
                        ResUtils.getString(R.string.more_share), ResUtils.getString(R.string.take),
                        new DialogUtils.onSelectCallBack() {
                            @Override
                            public void onSelect(Dialog dialog, boolean isTake) {
                                if (NetUtils.getNetState() != NetUtils.NetState.NET_WIFI) {
                                    DialogUtils.showTipRes(WebBlockActivity.this, R.string.Wifi_tip);
                                    return;
                                }
                                if (isTake) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tbsWebView.callJs("window.shareBlock");
                                        }
                                    });
                                } else {
                                    // 获得相机权限
                                    AndPermission.with(WebBlockActivity.this).runtime().permission(Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .onGranted(new Action<List<String>>() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    Intent intent = new Intent(WebBlockActivity.this, CHQRCodeScanActivity.class);
                                                    startActivityForResult(intent, CHQRCodeScanActivity.REQUEST_CODE_SCAN);
                                                }
                                            }).onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            Utils.showToast(R.string.no_permission);
                                        }
                                    }).start();
                                }
                            }
                        });
                break;
            case R.id.item_upload:
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //判断蓝牙是否连接
                        if (!BluetoothReciverService.getInstance(WebBlockActivity.this).connecting) {
                            BluetoothConnectDialogUtils.checkLocationAndShow(WebBlockActivity.this);
                            return;
                        }
                        //判断套件是否支持上传
                        if (!MyApplication.getInstance().supportUpload) {
                            DialogUtils.showTip(WebBlockActivity.this, ResUtils.getString(R.string.the_suite_does_not_support));
                            return;
                        }
                        //对话框
                        DialogUtils.showSelectDialog(WebBlockActivity.this, ResUtils.getString(
                                R.string.upload_the_program_to_SuperBot), ResUtils.getString(R.string.cancel),
                                ResUtils.getString(R.string.ok), new DialogUtils.onSelectCallBack() {
                                    @Override
                                    public void onSelect(Dialog dialog, boolean isOk) {
                                        if (!isOk) {
                                            //进度布局
                                            uploadTipView.setVisibility(View.VISIBLE);
                                            tbsWebView.callJs("window.uploadBlockCode");
                                        }
                                    }
                                });
                    }
                });
                break;
        }
        // Runs on every click and assumes the popup exists, which holds because these items only
        // live inside it.
        morePopup.dismiss();
    }

    /**
     * 停止所有的运行：清空控制数据，停止播放、录音和语音
     */
    public void stopAll() {
        if (waitingForPermission) {
            // The notify is done on a new thread that takes the lock itself, so stopAll never
            // blocks on the lock.
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }.start();
        }
        MyApplication application = MyApplication.getInstance();
        //1、左、右摇杆值置为0
        application.currentCommand[4 + application.packetOffset] = 0;
        application.currentCommand[5 + application.packetOffset] = 0;
        application.currentCommand[6 + application.packetOffset] = 0;
        application.currentCommand[7 + application.packetOffset] = 0;
        //2、按钮值置为0
        application.currentCommand[8 + application.packetOffset] = 0;
        application.currentCommand[9 + application.packetOffset] = 0;
        application.currentCommand[10 + application.packetOffset] = 0;

        //3、停止播放音乐或录音
        if (isPlaying) {
            stopPlayback();
        }
        stopRecording();
        // ttsHandle is null between onPause and onResume, so stopAll must only run while the
        // activity is resumed.
        ttsHandle.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            synchronized (lock) {
                // Request code 1 matches the one passed in requestRecordPermission. The flag is
                // set before notify so the woken thread sees the result.
                permissionGranted = PermissionUtils.isAllGranted(grantResults);
                lock.notify();
                LogUtils.error("唤醒");
            }
        }
    }

    private JsPromptResult jsPromptResult; // js回调对象

    Object lock = new Object(); // 用于线程同步的锁

    public void requestRecordPermission() {
        PermissionUtils.requestPermissions(this, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                ResUtils.getString(R.string.request_permission), 1, new PermissionUtils.onDialogClickListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the rationale dialog never reaches
                        // onRequestPermissionsResult, so the waiting thread must be released here.
                        synchronized (lock) {
                            permissionGranted = false;
                            lock.notify();
                            LogUtils.error("唤醒");
                        }
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
    }


    public void startMicMonitor() {
        // Monitoring starts only when no recorder exists, so it cannot start while a recording is
        // in progress.
        if (mediaRecorder == null) {
            recordAudio(microphoneFileName, false);
            updateMicLevel();
        }
    }

    private final Handler mainHandler = new Handler();

    // 麦克风文件
    private String microphoneFileName = "micValue.mp4";

    /**
     * 每次更新麦克风的值
     */
    private Runnable micUpdater = new Runnable() {
        @Override
        public void run() {
            updateMicLevel();
        }
    };

    /**
     * Maximum amplitude that maps to 0 dB; readings at or below it give 0. Example: 6000 gives a
     * ratio of 10, so the mic level is 6 * log10(10) = 6.
     */
    private int maxAmplitude = 600;

    private int micUpdateInterval = 50;

    private void updateMicLevel() {
        //录音情况下的轮询，获取当前声频电平
        // stopRecording, also run on the bridge thread, releases and nulls the recorder under this lock.
        synchronized (MediaRecorder.class) {
            if (mediaRecorder != null) {
                // getMaxAmplitude returns the peak since the previous call, so each 50 ms poll reads
                // only the newest window.
                double maxAmplitude = mediaRecorder.getMaxAmplitude();
                maxAmplitude /= this.maxAmplitude;
                double db = 0;// 分贝
                if (maxAmplitude > 1) {
                    // The factor 6 here differs from the 18 used for the wave view, so the same ratio
                    // gives a smaller value in micValue.
                    db = 6 * Math.log10(maxAmplitude);
                }
                MyApplication.getInstance().micValue = (int) db;
                // Reschedules itself until the recorder is released, so stopRecording setting
                // mediaRecorder to null is what ends this loop.
                mainHandler.postDelayed(micUpdater, micUpdateInterval);
            }
        }
    }

    @OnClick({R.id.bv_np_confirm, R.id.iv_show_hint, R.id.iv_hint_cancle, R.id.showText})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_hint:
                if (hintVisible) {
                    mHintLayout.setVisibility(View.INVISIBLE);
                    mMaskLayout.setVisibility(View.INVISIBLE);
                } else {
                    mHintLayout.setVisibility(View.VISIBLE);
                    mMaskLayout.setVisibility(View.VISIBLE);
                }
                hintVisible = !hintVisible;
                break;
            case R.id.iv_hint_cancle:
                mHintLayout.setVisibility(View.INVISIBLE);
                mMaskLayout.setVisibility(View.INVISIBLE);
                hintVisible = false;
                break;
            case R.id.bv_np_confirm:
                Utils.setVisibility(View.INVISIBLE, mNumberPickerLayout, mMaskLayout);
                int num = mNumberPicker.getValue();
                if (jsPromptResult != null) {
                    jsPromptResult.confirm(num + "");
                }
                break;
            case R.id.showText:
                // 隐藏文字
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tbsWebView.callJs("window.clickStopAllBtn");
                        showText.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    private void updateButtonStates(boolean canPlay, boolean canRecord, boolean canPlayRecord) {
        if (ivLeftButton != null) {
            ivLeftButton.setEnabled(canPlay);
            ivLeftButton.setAlpha(canPlay ? 1.0f : 0.5f);
        }
        if (ivMiddleButton != null) {
            ivMiddleButton.setEnabled(canRecord);
            ivMiddleButton.setAlpha(canRecord ? 1.0f : 0.5f);
        }
        if (ivRightButton != null) {
            ivRightButton.setEnabled(canPlayRecord);
            ivRightButton.setAlpha(canPlayRecord ? 1.0f : 0.5f);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        CHCodeShareServerUtil.stop();
        CHCodeShareClientUtil.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The TTS handle lives only while the activity is resumed: it is created here and released
        // in onPause.
        if (ttsHandle == null) {
            ttsHandle = new CHBaiduTtsHandle(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (ttsHandle != null) {
            ttsHandle.release();
            ttsHandle = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is what the icon picker returns here. A string icon takes priority;
        // the int icon is read only when there is no string.
        if (requestCode == 0 /*选择程序图标*/ && resultCode == 0 && data != null) {
            programIconStr = data.getStringExtra("program_icon");
            if (programIconStr == null) {
                programIcon = data.getIntExtra("program_icon", 0);
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNameDialog(0, "");
                }
            });
        } else if (requestCode == 2) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // The film-frame emoji prefix marks the key as a video in stringParams, and
                    // playMovie later looks the path up by this key.
                    String key = "\uD83C\uDFAC" + title;
                    MyApplication.getInstance().stringParams.put(key, path);
                    jsPromptResult.confirm(key);
                }
                cursor.close();
            }
        } else if (requestCode == CHQRCodeScanActivity.REQUEST_CODE_SCAN && data != null) {
            String result = data.getStringExtra("QR_CODE");
            if (result.startsWith("RobotMakeStart")) {
                // 14 is the length of the "RobotMakeStart" prefix; the rest of the string is the
                // share address passed to connect.
                result = result.substring(14);
                CHCodeShareClientUtil.connect(this, result);
            } else {
                DialogUtils.showTipRes(this, R.string.scanResultTipText);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAll();

            Global.clearMode();
            Global.clearShortcuts();
        }
        return super.onKeyDown(keyCode, event);
    }
}
