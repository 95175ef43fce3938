package com.robot.td.minirobot.baidutts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What MySyntherizer starts Baidu's synthesizer with: the app's keys, the mode, the parameters and the listener.
 */
public class InitConfig {
    /**
     * Package-private: only classes of this package, such as MySyntherizer, read these fields.
     */
    final String appId, appKey, secretKey;
    final TtsMode ttsMode;
    final Map<String, String> params;
    final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode, Map<String, String> params,
                      SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        // The map is kept as given, not copied; MySyntherizer reads it once, in its constructor.
        this.params = params;
        this.listener = listener;
    }
}
