/*
 * Wraps a speech synthesizer for one Context. The constructor builds a parameter map (speaker,
 * volume, speed, pitch, mix mode, plus offline model files when they can be prepared) and combines
 * it with a UI-message listener into an InitConfig. It then creates the synthesizer, which shares
 * the same Handler as the listener. speak() strips one pair of curly quotes, stops any current
 * speech and then synthesizes non-empty text. Non-zero codes from the engine are only logged.
 * After release(), speak() and stop() return without doing anything.
 */
package com.robot.td.minirobot.presenter.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.robot.td.minirobot.baidutts.InitConfig;
import com.robot.td.minirobot.baidutts.MySyntherizer;
import com.robot.td.minirobot.baidutts.OfflineResource;
import com.robot.td.minirobot.baidutts.UiMessageListener;
import com.robot.td.minirobot.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CHBaiduTtsHandle {
    // 合成引擎
    private MySyntherizer synthesizer;
    // 合成模式：在线与离线混合
    private TtsMode ttsMode = TtsMode.MIX;
    // 离线发音资源类型
    private String offlineVoiceType = "Y";

    /**
     * 合成回调监听。在UI 线程中运行
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    private Context context;

    /**
     * Creates the engine right away, so the instance can speak as soon as the constructor returns.
     */
    public CHBaiduTtsHandle(Context context) {
        this.context = context;
        initSynthesizer();
    }

    /*
     * @param str 合成的文本
     */
    public void speak(String str) {
        // The engine is null after release(), so the call is silently dropped.
        if (synthesizer == null) {
            return;
        }

        // Strips only when the text both starts and ends with the curly marks: “你好” becomes 你好,
        // and “” becomes empty, which speakText then skips.
        if (str.startsWith("“") && str.endsWith("”")) {
            str = str.substring(1, str.length() - 1);
        }

        // Stopping first means each call replaces whatever is still being spoken.
        stop();
        speakText(str);
    }

    private void initSynthesizer() {
        // The listener and the synthesizer share one Handler. The no-argument Handler binds to the
        // looper of the thread that built this object, so construction must happen on a thread
        // with a Looper.
        UiMessageListener listener = new UiMessageListener(handler);
        Map<String, String> params = buildParams();
        InitConfig config = new InitConfig("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SECRET_KEY", ttsMode, params, listener);
        synthesizer = new MySyntherizer(context, config, handler);
    }

    /**
     * 合成的参数，可以初始化时填写，也可以在合成前设置。
     * @return
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        // The result is null if copying the assets failed; the offline model files are then left out.
        OfflineResource offlineResource = loadOfflineResource(offlineVoiceType);
        // Without the files the map still holds the online and mix settings, so the engine is
        // created either way.
        if (offlineResource == null) return params;
        // 离线引擎使用的文本模型与声学模型文件路径
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        return params;
    }

    /**
     * Turns the IOException into a logged error and a null result, so a failed asset copy never
     * aborts construction.
     */
    private OfflineResource loadOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            e.printStackTrace();

            LogUtils.error("【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    /**
     * 合成并播放
     * @param text 需要合成的文本
     */
    private void speakText(String text) {
        // TextUtils.isEmpty also treats null as empty, so null or "" never reaches the engine.
        if (!TextUtils.isEmpty(text)) {
            int result = synthesizer.speak(text);
            checkErrorCode(result, "speak");
        }
    }

    /**
     * Zero means success. Any other code is only logged with the method name, so callers of
     * speak() and stop() get no failure signal.
     */
    private void checkErrorCode(int errorCode, String methodName) {
        if (errorCode != 0) {
            LogUtils.error("error code :" + errorCode + " method:" + methodName
                    + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    /*
     * 停止当前的合成与播放。
     */
    public void stop() {
        if (synthesizer != null) {
            int result = synthesizer.stop();
            checkErrorCode(result, "stop");
        }
    }

    /*
     * 释放合成引擎并清空引用。
     */
    public void release() {
        // The engine is released before the references are cleared. Afterwards the null engine
        // makes speak() and stop() do nothing.
        synthesizer.release();
        synthesizer = null;
        handler = null;
        context = null;
    }

}
