/*
 * Robolectric tests that run two WebBlockActivity editors in one process through the QR
 * share-and-take flow, with CHQRCodeScanActivity as the scanner between them. open records every
 * controller in screens, and tearDown pauses, stops and destroys whatever is still listed. editor
 * gives a page that has finished loading. share taps More → Share, answers the page's shareBlock
 * request with XML and returns the dialog's QR bitmap. take starts the scanner from the taker,
 * feeds it camera frames and hands its result back by hand. setUp reports an active Wi-Fi link at
 * the loopback address before any editor opens.
 */
package com.robot.td.minirobot.ui.activity.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivityTest;
import com.robot.td.minirobot.widget.tbs.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * RealSleep makes SystemClock.sleep block for real, so app code that paces itself with it makes
 * progress while waitFor polls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBlockActivityTest.RealSleep.class)
public class CHQRCodeScanActivityTest {
    /**
     * The one-block program being shared; the first test expects it back, Base64-encoded with
     * NO_WRAP | URL_SAFE, inside the taker's FileHelper.Open call.
     */
    private static final String XML = "<xml><block type=\"robot_bgm_end\"/></xml>";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in opening order, so index 0 is the first editor; tests pause or remove it by
     * that position.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Camera and storage permissions are granted up front, so the scanner and share screens
        // find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A connected Wi-Fi network is reported as the active one, matching the Wi-Fi connection
        // info set below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1")); // both phones are this process
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        // A controller that a test has already removed from screens is not torn down a second time
        // here.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned activity is
        // already in front.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** An editor whose page has loaded (Robolectric's web view reports no progress: one at 100 %). */
    private WebBlockActivity editor() {
        WebBlockActivity a = open(WebBlockActivity.class, new Intent());
        // onPageFinished is called by hand with a web view reporting 100 % progress. Then 1.5 s of
        // main-looper time lets the editor's delayed page setup run.
        a.tbsWebView.getWebViewClient().onPageFinished(new X5WebView(a, null) {
            @Override
            public int getProgress() {
                return 100;
            }
        }, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView page(WebBlockActivity a) {
        return (WebView) a.tbsWebView.getView();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** More → Share, then the dialog's Share (left) or Take (right) button. */
    private void shareMenu(WebBlockActivity a, boolean take) {
        ((WebBlockActivity.JsInterface) shadowOf(page(a)).getJavascriptInterface("jsCallJavaInterface")).moreBtnOnClick();
        // Each click is followed by idle, so the popup or dialog it posts exists before the next
        // lookup.
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_share).performClick();
        idle();
        // button1 is the positive button (Take, on the right) and button2 the negative one (Share,
        // on the left).
        ShadowDialog.getLatestDialog().findViewById(take ? android.R.id.button1 : android.R.id.button2).performClick();
        idle();
    }

    /** The sharer's QR code, as its dialog shows it. */
    private Bitmap share(WebBlockActivity sharer) {
        shareMenu(sharer, false);
        // Share asks the page for its blocks by loading window.shareBlock(); the test then plays
        // the page's answer through onShareBlock.
        assertEquals("javascript:window.shareBlock()", shadowOf(page(sharer)).getLastLoadedUrl());
        ((WebBlockActivity.JsInterface) shadowOf(page(sharer)).getJavascriptInterface("jsCallJavaInterface")).onShareBlock(XML);
        idle();
        // The bitmap is read from the dialog's ImageView, so the taker scans exactly what the
        // sharer displays.
        return ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
    }

    /** Take: the scanner's camera sees a blank frame, then the code; its result goes back to the taker. */
    private void take(WebBlockActivity taker, Bitmap qr) {
        shareMenu(taker, true);
        // The same intent the taker started for a result is passed back in receiveResult, so the
        // request code matches.
        Intent scan = shadowOf(taker).getNextStartedActivityForResult().intent;
        CHQRCodeScanActivity scanner = open(CHQRCodeScanActivity.class, scan);
        // surfaceCreated is called directly, because Robolectric creates no real surface, and it
        // must run before scanner.camera is read.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.sv_scan)).getHolder());
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame holds width·height luma bytes plus half as many chroma bytes; for
        // example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only the luma plane is set to 255 (white), so the first frame holds no code and the
        // scanner must stay open.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());
        for (int y = 0; y < qr.getHeight(); y++) {
            // Each QR pixel goes to the top-left corner of the luma plane. Casting the ARGB int to
            // byte keeps its low 8 bits, the blue channel, which is 0 for black and 255 for white.
            for (int x = 0; x < qr.getWidth(); x++) frame[y * size.width + x] = (byte) qr.getPixel(x, y);
        }
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // A decoded frame finishes the scanner; its result code and intent are then delivered to
        // the taker by hand.
        assertTrue(scanner.isFinishing());
        shadowOf(taker).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aProgramSharedByOneEditorReachesAnotherThroughTheQrCode() throws Exception {
        WebBlockActivity sharer = editor();
        Bitmap qr = share(sharer);
        // Pausing the sharer first means only one editor is resumed when the taker opens.
        screens.get(0).pause(); // one process: the other phone's editor is not in front
        WebBlockActivity taker = editor();
        take(taker, qr);
        String open = "javascript:window.FileHelper.Open(\"" + Base64.encodeToString(XML.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE) + "\")";
        // Polls until the taker's page has been sent the Open call carrying the shared program.
        waitFor(() -> open.equals(shadowOf(page(taker)).getLastLoadedUrl()));
        assertEquals(taker.getString(R.string.Take_succeed), message());
    }

    @Test
    public void aCodeThatIsNoShareShowsTheTipAndAStoppedShareGivesNothing() throws Exception {
        Bitmap qr = share(editor());
        // Keeps the QR dialog so the test can check that closing the sharer dismisses it.
        Dialog shown = ShadowDialog.getLatestDialog();
        screens.remove(0).pause().stop().destroy(); // the sharer leaves the editor
        assertFalse(shown.isShowing());

        WebBlockActivity taker = editor();
        shareMenu(taker, true);
        // A QR_CODE result that is a plain URL rather than a share must show the scan tip dialog
        // instead of taking a program.
        shadowOf(taker).receiveResult(shadowOf(taker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("QR_CODE", "http://example.com/RobotMakeStart"));
        assertEquals(taker.getString(R.string.scanResultTipText), message());
        // Scanning the real code after the sharer has gone must end in the take_failed toast, with
        // no Open call to the page.
        take(taker, qr);
        waitFor(() -> taker.getString(R.string.take_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(page(taker)).getLastLoadedUrl().contains("Open"));
    }
}
