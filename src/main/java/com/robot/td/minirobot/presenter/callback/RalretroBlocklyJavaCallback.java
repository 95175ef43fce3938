/*
 * Lists the calls a block program makes into Java: driving motors, lights and LEDs, reading the
 * gyro, ultrasound, distance, microphone and tracking, showing text and scores, speaking, playing
 * sounds, movies and background music, recording, and reporting that it is done. Methods that
 * return int or boolean give a value back to the caller; the others are commands.
 */
package com.robot.td.minirobot.presenter.callback;

public interface RalretroBlocklyJavaCallback {
    void motorAction(String port, long direction, String speed);
    void lightSet(String slot, long mode, long color);
    void sleep(int duration);
    int gyro(String type);
    int ultrasound();
    void onBlocklyDone(int state);
    int distanceSensor(String port);
    void showText(String text);
    void say(String text);
    void gamut(String tone);
    void showScore(int score, int type);
    void programMotorAction(String slot, String value, int direction, int position);
    void playSound(String musicPath);
    void recording(String fileName);
    void bgmStart(String musicPath);
    void bgmEnd();
    int getMicValue();
    void led(String slot, String operation);
    boolean tracking(String on, String operation);
    void motorStop(String slot);
    void motorActionWithTime(String slot, int method, int time, String percent);
    void encodingMotorStop(String slot);
    void playMovie(String musicPath);
}
