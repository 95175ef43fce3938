/*
 * Turns two joystick positions, plus the selected shortcut preset, into three signed angle bytes
 * in the shared command buffer held by MyApplication. A background sender thread hands that buffer
 * to the view through CallBack.sendData at a fixed interval. loadFromIntent picks the
 * configuration: a mode and shortcuts from the local database by model name, or a mode fetched
 * over HTTP when a default model is given. It then refreshes the icons and shortcut alphas.
 * computeAngles and applyShortcut both write offsets 4 to 6 past packetOffset, so whichever ran
 * last decides what the next send carries.
 */
package com.robot.td.minirobot.presenter.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInteractionPresenter extends BasePresenter{


    /**
     * Stays null until loadFromIntent sets it, and computeAngles does nothing while it is null; in
     * the HTTP branch it is only set later, inside the response callback.
     */
    private ModeBean modeBean;
    private String modelName;
    private List<ShortcutBean> shortcuts;


    /**
     * Last computed channel values, each kept within -12..12 by clamp before being cast to bytes.
     */
    private int angle1, angle2, angle3;



    private canFinishThread thread;//混合线程
    private boolean started;//混合线程状态

    /**
     * Volatile so the sender thread sees the false written by stopThread, which runs on another
     * thread.
     */
    volatile boolean running = true;

    /**
     * Adds a finished flag that the sender loop checks on each enabled pass, leaving the loop when
     * it is true.
     */
    class canFinishThread extends Thread {
        public boolean finished;
    }

    public String getModelName(){
        return modelName;
    }
    /**
     * 开始发送数据
     */
    public synchronized void startThread() {//开启混合线程
        // The started check inside a synchronized method allows only one sender thread; started is
        // never reset, so a later call after stopThread does not start another.
        if (!started) {
            started = true;
            thread = new canFinishThread() {
                @Override
                public void run() {
                    super.run();

                    while (running) {

                        try {

                            // When enabled is false the loop keeps sleeping but skips sending,
                            // which pauses output without ending the thread.
                            if (enabled) {

                                if (thread == null || finished) break;

                                // Reads the live array from MyApplication on each pass, so angle
                                // writes made by other methods show up in the next send.
                                byte[] command = MyApplication.getInstance().currentCommand;

                                callBack.sendData(command);

                            }

                            // With the default interval of 50 the loop sends at most 20 times a
                            // second; the real period is 50 ms plus the time sendData takes.
                            Thread.sleep(interval);

                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            };
            thread.start();

        }
    }

    public void stopThread() {
        // The sender leaves its loop at the next check, up to one interval later.
        running = false;
    }

    CallBack callBack;

    /**
     * The activity argument is not kept; only the callback is stored.
     */
    public DataInteractionPresenter(Activity activity, CallBack callBack) {
        this.callBack = callBack;
    }

    public void computeAngles(int leftX, int leftY, int rightX, int rightY) {
        if (modeBean != null) {
            calculateAngles(leftX, leftY, rightX, rightY);
        }
    }

    /**
     * Public toggle read by the sender thread on every pass.
     */
    public boolean enabled = true;
    int interval = 50;

    public void  loadFromIntent(Intent intent){
        if (intent != null) {
            modelName = intent.getStringExtra("model_name");
            String defaultModel = intent.getStringExtra("DEFAULT_MODEL");
            // 加载UI配置参数
            if (!TextUtils.isEmpty(modelName) && (defaultModel == null || defaultModel.length() == 0)) {

                // Loaded synchronously, so shortcuts is ready for the shading block at the end of
                // this method.
                modeBean = DBUtils3_0.findMode(modelName);
                shortcuts = DBUtils3_0.loadShortcuts(modelName);
                updateIcons();

            }else {

                String updateTime = intent.getStringExtra("Update_Time");
                // shortcuts is not assigned in this branch, so the shading block below only sees
                // shortcuts set by an earlier call.
                CHOkHttpHelper.getInstance().getWithUpdateTime(defaultModel, updateTime, new CHBaseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            // Replaces any earlier mode; a missing or null "left" or "right" key
                            // leaves that side at ModeBean's defaults.
                            modeBean = new ModeBean();

                            if (!jsonObject.isNull("left")){
                                modeBean.updateLeftData(jsonObject.getJSONObject("left"));
                            }
                            if (!jsonObject.isNull("right")){
                                modeBean.updateRightData(jsonObject.getJSONObject("right"));
                            }
                            updateIcons();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Utils.showToast(R.string.CheckInternet);
                    }
                });
            }
        }
        //load shortcut;
        if (shortcuts != null && shortcuts.size()>0){

            callBack.resetShortcutViews();

            for (int i = 0; i < shortcuts.size(); i++) {
                boolean hasInter = CalculateUtils.hasInterSwitch(shortcuts.get(i));
                switch (i){
                    case 0:
                        callBack.getShortcutImage0().setAlpha(hasInter?1f:0.5f);
                        break;
                    case 1:
                        callBack.getShortcutImage1().setAlpha(hasInter?1f:0.5f);
                        break;
                    case 2:
                        callBack.getShortcutImage2().setAlpha(hasInter?1f:0.5f);
                        break;
                    case 3:
                        callBack.getShortcutImage3().setAlpha(hasInter?1f:0.5f);
                        break;
                    case 4:
                        callBack.getShortcutImage4().setAlpha(hasInter?1f:0.5f);
                        break;
                    case 5:
                        callBack.getShortcutImage5().setAlpha(hasInter?1f:0.5f);
                        break;
                }
            }
        }
    }

    private void updateIcons(){
        if (modeBean != null) {
            // A null icon counts as 0. The label is shown only for a positive icon and is never
            // hidden here, so a label shown earlier stays visible.
            Integer leftIcon = modeBean.getLeftIcon() == null ? 0 : modeBean.getLeftIcon();
            callBack.getLeftIconView().setImage(leftIcon);
            if (leftIcon > 0) {
                callBack.getLeftLabel().setVisibility(View.VISIBLE);
            }

            Integer rightIcon = modeBean.getRightIcon() == null ? 0 : modeBean.getRightIcon();
            callBack.getRightIconView().setImage(rightIcon);
            if (rightIcon > 0) {
                callBack.getRightLabel().setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * @param index    快捷组合的icon
     * @param isChosed 是否选中
     */
    public void applyShortcut(int index, boolean isChosed) {
        // A shortcut is matched by its icon id, not by list position; the first match wins, and no
        // match leaves the command untouched.
        if (shortcuts == null)
            return;
        ShortcutBean shortcutBean = null;
        for (int i = 0; i < shortcuts.size(); i++) {
            ShortcutBean bean = shortcuts.get(i);
            if (index == bean.getIcon()) {//判断当前选中的快捷icon
                shortcutBean = bean;
                break;
            }
        }
        MyApplication application = MyApplication.getInstance();
        if (shortcutBean != null) {
            // Only slots whose switch is on overwrite their byte, and the others keep their
            // previous value. A null gear means 0 and a null orient means positive; for example,
            // gear 5 with orient false stores -5.
            Integer angle = 0;
            if (isChosed) {
                if (shortcutBean.getInterSwitch1() != null && shortcutBean.getInterSwitch1()) {
                    angle = shortcutBean.getInterGear1() == null ? 0 : shortcutBean.getInterGear1();
                    Boolean orient = shortcutBean.getInterOrient1() == null ? true : shortcutBean.getInterOrient1();
                    angle = orient ? angle : -angle;
                    application.currentCommand[4+application.packetOffset] = angle.byteValue();
                }
                if (shortcutBean.getInterSwitch2() != null && shortcutBean.getInterSwitch2()) {
                    angle = shortcutBean.getInterGear2() == null ? 0 : shortcutBean.getInterGear2();
                    Boolean orient = shortcutBean.getInterOrient2() == null ? true : shortcutBean.getInterOrient2();
                    angle = orient ? angle : -angle;
                    application.currentCommand[5+application.packetOffset] = angle.byteValue();
                }
                if (shortcutBean.getInterSwitch3() != null && shortcutBean.getInterSwitch3()) {
                    angle = shortcutBean.getInterGear3() == null ? 0 : shortcutBean.getInterGear3();
                    Boolean orient = shortcutBean.getInterOrient3() == null ? true : shortcutBean.getInterOrient3();
                    angle = orient ? angle : -angle;
                    application.currentCommand[6+application.packetOffset] = angle.byteValue();
                }
            } else {
                // Deselecting zeroes all three channels whatever the switches say.
                application.currentCommand[4+application.packetOffset] = 0;
                application.currentCommand[5+application.packetOffset] = 0;
                application.currentCommand[6+application.packetOffset] = 0;
            }
        }
    }

    /**
     * Left and right stick contributions are added per channel before clamping. For example, a
     * left "x" mode with leftX 8 plus a right "y" mode with rightY 7 gives 15, which is clamped to
     * 12.
     */
    private void calculateAngles(int leftX, int leftY, int rightX, int rightY) {
        if (modeBean != null) {
            //当前各段换向是否打开

            Boolean leftSwitch1 = modeBean.getInterSwitch1() == null ? false : modeBean.getInterSwitch1();
            Boolean leftSwitch2 = modeBean.getInterSwitch2() == null ? false : modeBean.getInterSwitch2();
            Boolean leftSwitch3 = modeBean.getInterSwitch3() == null ? false : modeBean.getInterSwitch3();

            Boolean rightSwitch1 = modeBean.getInterSwitchRight1() == null ? false : modeBean.getInterSwitchRight1();
            Boolean rightSwitch2 = modeBean.getInterSwitchRight2() == null ? false : modeBean.getInterSwitchRight2();
            Boolean rightSwitch3 = modeBean.getInterSwitchRight3() == null ? false : modeBean.getInterSwitchRight3();

            angle1=calcInterAxis(leftSwitch1, modeBean.getInterOrient1(), modeBean.getInterMode1(), leftX, leftY);
            angle2=calcInterAxis(leftSwitch2, modeBean.getInterOrient2(), modeBean.getInterMode2(), leftX, leftY);
            angle3=calcInterAxis(leftSwitch3, modeBean.getInterOrient3(), modeBean.getInterMode3(), leftX, leftY);

            angle1 += calcInterAxis(rightSwitch1,modeBean.getInterOrientRight1(),modeBean.getInterModeRight1(),rightX,rightY);
            angle2 += calcInterAxis(rightSwitch2,modeBean.getInterOrientRight2(),modeBean.getInterModeRight2(),rightX,rightY);
            angle3 += calcInterAxis(rightSwitch3,modeBean.getInterOrientRight3(),modeBean.getInterModeRight3(),rightX,rightY);


            // Clamping keeps each value in byte range, so the casts below do not wrap.
            angle1 = clamp(angle1, -12, 12);
            angle2 = clamp(angle2, -12, 12);
            angle3 = clamp(angle3, -12, 12);


            /**写入控制协议中的三个角度*/
            MyApplication application = MyApplication.getInstance();
            application.currentCommand[4+application.packetOffset] = (byte)angle1;
            application.currentCommand[5+application.packetOffset] = (byte)angle2;
            application.currentCommand[6+application.packetOffset] = (byte)angle3;
        }
    }

  //获取motor角度
    private int calcInterAxis(Boolean interSwitch, String orient, String axisMode, int xVal, int yVal) {
        // A null or empty orient counts as true; otherwise only the exact string "true" does, so
        // "TRUE" counts as false.
        boolean orientB = TextUtils.isEmpty(orient) ? true : "true".equals(orient);
        // A null mode becomes "" because a Java string switch throws on null; "" matches no case,
        // so the result is 0.
        axisMode = TextUtils.isEmpty(axisMode) ? "" : axisMode;
        // interSwitch must not be null; calculateAngles passes false in place of null.
        return calcAxisValue(interSwitch.booleanValue(), orientB, axisMode, xVal, yVal);
    }

    /**
     * Returns 0 when the switch is off or the mode is unknown. For example, "x-y" with orient
     * false, x 3 and y 5 gives 5 - 3 = 2.
     */
    private int calcAxisValue(boolean interSwitch, boolean orient, String mode, int xVal, int yVal) {
        if (interSwitch) {
            switch (mode) {
                case "x":
                    return orient ? xVal : -xVal;
                case "y":
                    return orient ? yVal : -yVal;
                case "x+y":
                    return orient ? (xVal + yVal) : (-xVal - yVal);
                case "x-y":
                    return orient ? (xVal - yVal) : (yVal - xVal);
            }
        }
        return 0;
    }

    /**
     * For example, clamp(15, -12, 12) returns 12 and clamp(-20, -12, 12) returns -12.
     */
    private int clamp(int input, int min, int max) {
        if (input > max) return max;
        if (input < min) return min;
        return input;
    }

    /**
     * Implemented by the view side, which supplies the widgets and the data transport; shortcut
     * images are addressed by list index 0 to 5.
     */
    public interface CallBack {

        HandshankView1 getLeftIconView();

        HandshankView1 getRightIconView();

        /**
         * Called from the background sender thread, not from the UI thread.
         */
        void sendData(byte[] data);

        ImageView getShortcutImage0();

        ImageView getShortcutImage1();

        ImageView getShortcutImage2();

        ImageView getShortcutImage3();

        ImageView getShortcutImage4();

        ImageView getShortcutImage5();
        TextView getLeftLabel();

        TextView getRightLabel();

        /**
         * Called before the per-shortcut alpha values are applied.
         */
        void resetShortcutViews();
    }
}
