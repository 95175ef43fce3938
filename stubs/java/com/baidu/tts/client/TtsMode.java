// Stands in for Baidu TTS's synthesis modes: MIX, online voices with the offline ones as fallback.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
