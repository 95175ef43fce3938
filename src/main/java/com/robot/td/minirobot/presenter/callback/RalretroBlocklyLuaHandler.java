/*
 * Connects a native Lua script runner to a Java callback. Loading the class loads the native
 * library and runs the native setup once. Each instance registers a weak reference to itself,
 * together with its class, through init(). The static bridge methods take that reference back,
 * resolve it and forward their arguments unchanged to the same-named method on the current
 * callback. If the instance has been collected or no callback is set, a bridge call does nothing,
 * and the value-returning ones give 0 or false. runScript() and stopRun() pass straight to native
 * code, and finalize() undoes init().
 */
package com.robot.td.minirobot.presenter.callback;

import java.lang.ref.WeakReference;

/**
 * Bridge between the native Lua runner in the Ralretro library and Java. Native code calls the static
 * methods below with the weak reference passed to init(), and each call goes to the current
 * callback.
 */
public  class RalretroBlocklyLuaHandler{
    /**
     * May be replaced or set to null at any time, and every bridge method reads it when it runs.
     * While it is null, all bridge calls are dropped and the query methods return their fallback
     * value.
     */
    private RalretroBlocklyJavaCallback mCallback;
    // 由本地代码读写的原生上下文指针
    private long mNativeContext;
    public RalretroBlocklyLuaHandler(){
        // Only a WeakReference is handed over, so native code does not keep this object reachable
        // on its own. Whoever runs scripts must keep a strong reference, or later bridge calls
        // resolve to null and are ignored.
        init(new WeakReference<Object>(this),this.getClass());
    }
    static {
        // The library must be loaded before nativeSetup(), or the native method cannot be
        // resolved. The order inside this static block is therefore required.
        System.loadLibrary("Ralretro");
        nativeSetup();
    }
    @Override
    protected void finalize() throws Throwable {
        // Releases the native state from init() before normal finalization.
        uninit();
        super.finalize();
    }
    /**
     * Returns the native runner's result code unchanged; this class does not interpret it.
     */
    public int runScript(String script) { return nativeRunScript(script);}
    /**
     * Like runScript(), returns the native code's status without checking it.
     */
    public int stopRun() {return nativeStopRun();}
    public void setRalretroBlocklyJavaCallback(RalretroBlocklyJavaCallback callback) {
        mCallback=callback;
    }

    /**
     * The second argument is the runtime class of this object, passed together with the weak
     * reference.
     */
    private native void init(Object weak_this ,Class mClass);
    private static native void nativeSetup();
    private native void uninit();
    private native int nativeRunScript(String script);
    private native int nativeStopRun();

    /**
     * Shows the pattern every bridge method follows. The argument must be a WeakReference to a
     * RalretroBlocklyLuaHandler, or the cast throws ClassCastException. get() returns null once
     * the handler has been collected, and that case, like a missing callback, skips the call.
     */
    public static void tbdMotorAction(Object ralretroBlocklyLuaHandler_ref,String port,long direction,String speed) //电机执行命令
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        // Both checks are needed: the referent can be gone, and the callback may never have been
        // set.
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.motorAction(port,direction,speed);
        }
    }
    public static void tbdLightset(Object ralretroBlocklyLuaHandler_ref,String slot,long mode,long color) //设置灯
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.lightSet(slot,mode,color);
        }
    }
    public static void tbdSleep(Object ralretroBlocklyLuaHandler_ref,int duration) //等待
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.sleep(duration);
        }
    }
    public static int tbdGyro(Object ralretroBlocklyLuaHandler_ref,String type) //陀螺仪
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        // Fallback reading when the handler or callback is missing. Lua code cannot tell it apart
        // from a real gyro value of 0.
        int ret=0;
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ret=ralretroBlocklyLuaHandler.mCallback.gyro(type);
        }
        // Returns the callback's value unchanged, with no range check or scaling.
        return ret;
    }
    public static int tdbUltrasound(Object ralretroBlocklyLuaHandler_ref) //超声波
    {
        // Same lookup as the other bridges. A missing handler or callback makes the reading 0.
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        int ret=0;
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ret=ralretroBlocklyLuaHandler.mCallback.ultrasound();
        }
        return ret;
    }
 //单步完成回调
    public static void tdbOnBlocklyDone(Object ralretroBlocklyLuaHandler_ref,int state) {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.onBlocklyDone(state);
        }
    }
    /**
     * Like the other sensor bridges, returns 0 when there is nothing to ask, so a real reading of
     * 0 and a dropped call look the same.
     */
    public static int tdbDistanceSensor(Object ralretroBlocklyLuaHandler_ref,String port) { //距离传感器
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        int ret=0;
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ret=ralretroBlocklyLuaHandler.mCallback.distanceSensor(port);
        }
        return ret;
    }

    public static void tdbShowText(Object ralretroBlocklyLuaHandler_ref,String text) { //显示文字
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.showText(text);
        }
    }
    public static void tdbSay(Object ralretroBlocklyLuaHandler_ref,String text) { //朗读文字
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.say(text);
        }
    }
    public static void tdbGamut(Object ralretroBlocklyLuaHandler_ref,String tone) { //音高
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.gamut(tone);
        }
    }
    public static void tdbShowScore(Object ralretroBlocklyLuaHandler_ref,int score,int type) { //得分
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.showScore(score,type);
        }
    }
    /**
     * Forwards slot, value, direction and position as given, and does nothing if the handler or
     * callback is gone.
     */
    public static void programMotorAction(Object ralretroBlocklyLuaHandler_ref,String slot,String value,int direction,int position) {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.programMotorAction(slot,value,direction,position);
        }
    }

    /**
     * Hands the path over as given; this bridge neither checks nor opens the file.
     */
    public static void playSound(Object ralretroBlocklyLuaHandler_ref,String musicPath)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.playSound(musicPath);
        }
    }
    public static void recording(Object ralretroBlocklyLuaHandler_ref,String fileName)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.recording(fileName);
        }
    }
    public static void bgmStart(Object ralretroBlocklyLuaHandler_ref,String musicPath)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.bgmStart(musicPath);
        }
    }
    public static void bgmEnd(Object ralretroBlocklyLuaHandler_ref)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.bgmEnd();
        }
    }

    /**
     * Returns 0 if the handler or callback is missing; otherwise returns the callback's reading as
     * is.
     */
    public static int getMicValue(Object ralretroBlocklyLuaHandler_ref)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        int ret=0;
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ret=ralretroBlocklyLuaHandler.mCallback.getMicValue();
        }
        return ret;
    }

    public static void led(Object ralretroBlocklyLuaHandler_ref,String slot, String operation)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.led(slot,operation);
        }
    }

    /**
     * The only bridge that returns a boolean. It yields false both when the callback reports false
     * and when no callback is reachable.
     */
    public static boolean tracking(Object ralretroBlocklyLuaHandler_ref,String on, String operation)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            return ralretroBlocklyLuaHandler.mCallback.tracking(on,operation);
        }
        // Fallback for a collected handler or a null callback.
        return false;
    }

    public static void motorStop(Object ralretroBlocklyLuaHandler_ref,String slot)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.motorStop(slot);
        }
    }

    /**
     * All four arguments are forwarded without conversion; time is not checked here.
     */
    public static void motorActionWithTime(Object ralretroBlocklyLuaHandler_ref,String slot, int method, int time,String percent)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.motorActionWithTime(slot,method,time,percent);
        }
    }

    /**
     * Separate from motorStop() but with the same single slot argument. It is forwarded to its own
     * callback method.
     */
    public static void encodingMotorStop(Object ralretroBlocklyLuaHandler_ref,String slot)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.encodingMotorStop(slot);
        }
    }

    /**
     * The parameter is named musicPath but is forwarded unchanged to playMovie() on the callback.
     */
    public static void playMovie(Object ralretroBlocklyLuaHandler_ref,String musicPath)
    {
        RalretroBlocklyLuaHandler ralretroBlocklyLuaHandler=(RalretroBlocklyLuaHandler)((WeakReference)ralretroBlocklyLuaHandler_ref).get();
        if(ralretroBlocklyLuaHandler!=null&&ralretroBlocklyLuaHandler.mCallback!=null)
        {
            ralretroBlocklyLuaHandler.mCallback.playMovie(musicPath);
        }
    }
}
