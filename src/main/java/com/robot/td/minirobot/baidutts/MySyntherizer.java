/*
 * Configures Baidu's speech synthesizer from an InitConfig, then passes speak, stop and release
 * straight to it and returns the SDK's result codes unchanged. Construct it before calling speak
 * or stop, because the constructor does all the setup.
 */
package com.robot.td.minirobot.baidutts;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.robot.td.minirobot.utils.LogUtils;

import java.util.Map;

/**
 * Baidu's synthesizer started from an InitConfig; speak, stop and release answer Baidu's codes (0 = success).
 */
public class MySyntherizer {
    private final SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();

    public MySyntherizer(Context context, InitConfig config, Handler handler) {
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.listener);
        synthesizer.setAppId(config.appId);
        synthesizer.setApiKey(config.appKey, config.secretKey);
        for (Map.Entry<String, String> param : config.params.entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        // Initialisation runs last so that the context, listener, keys and parameters set above
        // apply to it; its result code is only logged on the handler's thread and never checked
        // here.
        final int result = synthesizer.initTts(config.ttsMode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("initTts: " + result);
            }
        });
    }

    public int speak(String text) {
        return synthesizer.speak(text);
    }

    public int stop() {
        return synthesizer.stop();
    }

    public void release() {
        synthesizer.release();
    }
}
