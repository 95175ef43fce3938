// Stands in for Baidu TTS's SpeechSynthesizer (speech synthesis, online/offline voices): it hands the text on to
// Android's own TextToSpeech, with the volume, speed and pitch parameters (0..15, 5 normal).
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker", PARAM_VOLUME = "volume", PARAM_SPEED = "speed",
            PARAM_PITCH = "pitch", PARAM_MIX_MODE = "mix_mode", MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_wifi",
            PARAM_TTS_TEXT_MODEL_FILE = "text_model_file", PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    private static final SpeechSynthesizer instance = new SpeechSynthesizer();
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private int utterances;

    public static SpeechSynthesizer getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** The app's keys, for Baidu's online voices; Android's engine needs none. */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The mode is ignored, and PARAM_SPEAKER, PARAM_MIX_MODE and the model file params are stored
     * but never read. Baidu TTS picks its voice from them; this stub always speaks with the
     * device's default TextToSpeech voice.
     */
    public int initTts(TtsMode mode) {
        tts = new TextToSpeech(context, null);
        tts.setSpeechRate(level(PARAM_SPEED) / 5f);
        tts.setPitch(level(PARAM_PITCH) / 5f);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                listener.onError(utteranceId);
            }
        });
        return 0;
    }

    private float level(String key) {
        return params.containsKey(key) ? Float.parseFloat(params.get(key)) : 5;
    }

    /** 0 when the text is queued, -1 when the engine refused it. */
    public int speak(String text) {
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, level(PARAM_VOLUME) / 15f);
        return tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, String.valueOf(++utterances));
    }

    public int stop() {
        return tts.stop();
    }

    public int release() {
        tts.shutdown();
        tts = null;
        return 0;
    }
}
