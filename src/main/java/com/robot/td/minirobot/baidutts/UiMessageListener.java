/*
 * Implements Baidu's synthesizer listener by turning finish and error callbacks into log lines,
 * each posted to the given Handler so the logging runs on that handler's thread, not on whatever
 * thread calls the listener.
 */
package com.robot.td.minirobot.baidutts;

import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.robot.td.minirobot.utils.LogUtils;

/**
 * The synthesizer's events, logged on the handler's thread.
 */
public class UiMessageListener implements SpeechSynthesizerListener {
    private final Handler handler;

    public UiMessageListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        log("spoken: " + utteranceId);
    }

    @Override
    public void onError(String utteranceId) {
        log("speech failed: " + utteranceId);
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it.
     */
    private void log(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(message);
            }
        });
    }
}
