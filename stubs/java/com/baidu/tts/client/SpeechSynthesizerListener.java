// Stands in for Baidu TTS's synthesizer listener: told when an utterance has been spoken or failed.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId);
}
