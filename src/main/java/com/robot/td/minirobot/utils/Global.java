/*
 * Holds static app-wide state that init fills once from the application context: a variant number
 * chosen from the package name, and the real screen's long and short sides. The model and shortcut
 * list being edited are created on first read, and the clear methods drop them. Login state and
 * two flags are read from SpUtils, so Utils.init must have run before those getters are called.
 * init must run before getImageDir or getVideoDir, because both use the stored context.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state: the variant, the screen size, the model being edited and the logged-in user.
 */
public class Global {

    private static Context context;
    private static int appVariant;
    private static int realLongSide, realShortSide;
    private static final Map<String, Bitmap> bitmapCache = new HashMap<>();
    private static ModeBean mode;
    private static List<ShortcutBean> shortcuts;
    private static boolean mainMenuNotHome;

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so this static field never holds
        // on to an activity that was passed in.
        context = ctx.getApplicationContext();
        String packageName = context.getPackageName();
        if (packageName.equals("com.ralretro.superRobot")) {
            appVariant = 1;
        } else if (packageName.equals("com.ralretro.RobotMake_Overseas")) {
            appVariant = 2;
        } else if (packageName.equals("com.ralretro.GradeExamination")) {
            appVariant = 3;
        } else {
            appVariant = 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // Max and min make the sides independent of orientation: a 1080 by 2340 display gives a
        // long side of 2340 and a short side of 1080 whether it is held upright or sideways.
        realLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        realShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** 0 RobotMake, 1 superRobot, 2 RobotMake_Overseas, 3 GradeExamination. */
    public static int getAppVariant() {
        return appVariant;
    }

    public static int getRealLongSide() {
        return realLongSide;
    }

    public static int getRealShortSide() {
        return realShortSide;
    }

    public static Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public static boolean isMainMenuNotHome() {
        return mainMenuNotHome;
    }

    public static boolean isControlSupported() {
        return SpUtils.getBoolean("IsSupportControl", false);
    }

    public static boolean isDebugModel() {
        return SpUtils.getBoolean("debug_model");
    }

    public static boolean isBase64(String str) {
        // Whitespace is removed first. The rest must be whole four-character groups of the
        // alphabet, and only the last group may end in one or two '=' pads, so 8 such characters
        // pass but 6 characters without padding fail.
        return str != null && str.replaceAll("\\s", "").matches("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");
    }

    /** The model being made or edited; a new one when none is set. */
    public static ModeBean getMode() {
        if (mode == null) {
            mode = new ModeBean();
        }
        return mode;
    }

    public static void setMode(ModeBean modeBean) {
        mode = modeBean;
    }

    public static void clearMode() {
        mode = null;
    }

    /** The six shortcut slots of the model being edited; six new ones when none are set. */
    public static List<ShortcutBean> getShortcuts() {
        if (shortcuts == null) {
            shortcuts = new ArrayList<>();
            // Each of the six slots gets its own index, 0 to 5, as its icon.
            for (int i = 0; i < 6; i++) {
                ShortcutBean bean = new ShortcutBean();
                bean.setIcon(i);
                shortcuts.add(bean);
            }
        }
        return shortcuts;
    }

    public static void setShortcuts(List<ShortcutBean> list) {
        shortcuts = list;
    }

    public static void clearShortcuts() {
        shortcuts = null;
    }

    public static String getUserId() {
        return SpUtils.getString("UserId", "");
    }

    public static void setUserId(int userId) {
        SpUtils.putString("UserId", String.valueOf(userId));
    }

    public static void clearUserId() {
        // Stores an empty string rather than removing the key, and isLoggedIn reads that as logged
        // out.
        SpUtils.putString("UserId", "");
    }

    public static boolean isLoggedIn() {
        // The id is kept as text, so any non-empty stored value counts as logged in, including "0"
        // written by setUserId(0).
        return getUserId().length() > 0;
    }

    public static File getImageDir() {
        return dir(Environment.DIRECTORY_PICTURES);
    }

    public static File getVideoDir() {
        return dir(Environment.DIRECTORY_MOVIES);
    }

    private static File dir(String type) {
        File dir = context.getExternalFilesDir(type);
        // The result of mkdirs is ignored; it returns false both when creation fails and when the
        // directory already exists.
        dir.mkdirs();
        return dir;
    }
}
