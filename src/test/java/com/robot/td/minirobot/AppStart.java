package com.robot.td.minirobot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.SplashActivity;
import com.robot.td.minirobot.ui.view.CHKitsItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app from its launcher on Robolectric, the host, with the server
 * stand-in; each screen's class is printed and its screenshot saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {
    /**
     * Numbers the screenshots in the order taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen is shot only after the app's data has loaded.
        TestUtil.waitFor(() -> app.dataLoaded);
        shot(splash, ShadowDialog.getLatestDialog());

        // An unsigned build stops there. Tries begin behind the check: the consent a new user gives next,
        ReflectionHelpers.callInstanceMethod(splash, "showProtocolDialog");
        // The consent dialog is the latest one shown, so it has to be read right after
        // showProtocolDialog.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        shot(splash, consent);
        // Accepting starts the next activity, which next() picks up.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // then the kit chooser, where the first kit's first specification is chosen,
        Activity chooser = next(splash);
        RecyclerView kits = chooser.findViewById(R.id.recyclerView);
        ((CHKitsItemView) kits.getChildAt(0)).recyclerView.getChildAt(0).performClick();

        // and the main menu for that kit.
        next(chooser);
    }

    private Activity next(Activity from) throws Exception {
        // Lets posted work run so that the activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric only records a started activity. Here it is built and set up from the
        // recorded intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shot(activity, null);
        return activity;
    }

    /** Images load and fade in over time: draw once, let the clock run, then draw what shows. */
    private void shot(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The qualifiers make the screen 800 by 480 dp at mdpi, where a dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Two passes: the first draw starts loads and animations, and the second draws what shows
        // two seconds later.
        for (int i = 0; i < 2; i++) {
            screen.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                // Centres the dialog: a 400 px window on an 800 px screen is moved 200 px.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
            // 20 steps of 100 ms run the looper clock 2 s. The real 20 ms sleeps let worker
            // threads deliver.
            for (int t = 0; t < 20; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        // The target directory must already exist, or the file can't be opened.
        String name = "target/start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shots + ": " + activity.getClass().getName()
                + (dialog == null ? "" : " with a dialog") + " -> " + name);
    }
}
