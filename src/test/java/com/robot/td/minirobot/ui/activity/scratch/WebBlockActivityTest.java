/*
 * Robolectric tests of the block editor, driven through the object the page calls as
 * jsCallJavaInterface, checking the URLs and scripts sent back to the page. Robot.appear registers
 * a robot whose written list records every frame the app sends. connect starts
 * BluetoothReciverService and waits for the link; waitForFrame then polls for exact frames. open
 * closes any earlier screen, builds a new one, takes the bridge and fakes a finished page load.
 * tearDown closes the screen, removes the robots and stops the service.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ProgroamUtils;
import com.robot.td.minirobot.widget.tbs.X5WebView;
import com.robot.td.stub.robot.Robot;
import com.robot.td.stub.server.VendorServer;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBlockActivityTest.RealSleep.class)
public class WebBlockActivityTest {
    /** The presenter's worker paces itself with SystemClock.sleep: a real pause, as on a phone (Robolectric's only moves its clock). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Only sleep is replaced; the rest of the paused-clock shadow stays. An interrupt ends the
         * wait early and sets the thread's interrupt flag again so the sleeper can still see it.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static final String XML = "<xml><block type=\"robot_bgm_end\"/></xml>";
    private final MyApplication app = MyApplication.getInstance();
    private ActivityController<WebBlockActivity> screen;
    private WebBlockActivity a;
    private WebBlockActivity.JsInterface bridge;
    private Robot robot;

    @Before
    public void setUp() {
        // Each test starts from a reset VendorServer and a single newly appeared robot with this
        // name and address.
        VendorServer.reset();
        app.getPowerImageView();
        robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
    }

    @After
    public void tearDown() throws Exception {
        close();
        Robot.removeAll();
        // The service is stopped only when an editor exists, since getInstance is given the
        // activity.
        if (a != null) BluetoothReciverService.getInstance(a).stopConnect();
    }

    private void close() {
        // A test that closes the screen itself sets screen to null, so close does nothing the
        // second time.
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Opens the editor and lets its page finish loading (Robolectric's web view reports no progress: one at 100 %). */
    private void open(Intent intent) {
        // Any previous editor is closed first, so one test can open the editor twice with
        // different intents.
        close();
        screen = Robolectric.buildActivity(WebBlockActivity.class, intent).setup();
        a = screen.get();
        // The bridge is the object registered on the page's web view; tests call its methods as
        // the page's JavaScript would.
        bridge = (WebBlockActivity.JsInterface) shadowOf(page()).getJavascriptInterface("jsCallJavaInterface");
        a.tbsWebView.getWebViewClient().onPageFinished(new X5WebView(a, null) {
            @Override
            public int getProgress() {
                return 100;
            }
        }, "");
        // 1.5 s of looper time lets the page setup that is delayed after onPageFinished run.
        idle(1500);
    }

    private WebView page() {
        return (WebView) a.tbsWebView.getView();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void connect() throws Exception {
        BluetoothReciverService service = BluetoothReciverService.getInstance(a);
        service.start();
        // Both must hold: the service's connecting flag and the robot's own link state.
        waitFor(() -> service.connecting && robot.linked());
    }

    private void waitForFrame(int... bytes) throws Exception {
        byte[] frame = new byte[bytes.length];
        // Values above 127 wrap to negative bytes, for example 0xFF → -1, matching what the app
        // writes.
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        // Matches any single write equal to the whole frame, not a prefix or a concatenation of
        // writes.
        waitFor(() -> robot.written.stream().anyMatch(w -> Arrays.equals(w, frame)));
    }

    @Test
    public void savedAndCatalogueProgramsOpenInThePage() throws Exception {
        ModeBean mode = new ModeBean();
        mode.setName("Rover");
        mode.setProgram(XML);
        DBUtils3_0.insertMode(mode);
        open(new Intent().putExtra("program_name", "Rover"));
        // A saved program reaches the page as URL-safe Base64 without line breaks, inside
        // FileHelper.Open.
        String base64 = Base64.encodeToString(XML.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        assertEquals("javascript:window.FileHelper.Open(\"" + base64 + "\")", shadowOf(page()).getLastLoadedUrl());

        // A catalogue program is downloaded from the server named by the ralretro.server system
        // property.
        String url = System.getProperty("ralretro.server") + "/files/scratch/scout_car.xml";
        open(new Intent().putExtra("program_name", "Scout Car").putExtra("DEFAULT_PROGRAM", url).putExtra("Update_Time", "1"));
        waitFor(() -> shadowOf(page()).getLastLoadedUrl().contains("Open"));
        // The regex strips everything up to the opening (" and the closing "), leaving only the
        // Base64 argument.
        String sent = shadowOf(page()).getLastLoadedUrl().replaceAll(".*\\(\"|\"\\)", "");
        String text = new String(Base64.decode(sent, Base64.URL_SAFE));
        // The downloaded file is URL-encoded before Base64, so the decoded text begins %3Cxml
        // rather than <xml.
        assertTrue(text.startsWith("%3Cxml%20xmlns%3D%22https"));
        bridge.onSaveCode(XML); // a catalogue program is not saved
        idle(0);
        // Saving a catalogue program shows the DefaultProgramTip dialog instead of storing the
        // program.
        assertEquals(a.getString(R.string.DefaultProgramTip), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void saveAsksForAnIconAndAFreeNameThenStoresTheProgram() throws Exception {
        ModeBean taken = new ModeBean();
        taken.setName("Taken");
        // A mode named Taken already exists, so the first name tried collides.
        DBUtils3_0.insertMode(taken);
        open(new Intent());
        // Without program_name, the page is only told LoadingStart.
        assertEquals("javascript:window.FileHelper.LoadingStart()", shadowOf(page()).getLastLoadedUrl());
        bridge.onSaveCode(XML);
        // Saving first starts the icon picker for a result with Select_Icon_Type 1; the chosen
        // icon, 3, must end up on the saved mode.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("Select_Icon_Type", 0));
        shadowOf(a).receiveResult(pick, 0, new Intent().putExtra("program_icon", 3));
        idle(0);
        AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(names).getView();
        name.setText("Taken");
        names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // A duplicate name leaves nothing saved and shows name_already_exists.
        assertEquals(a.getString(R.string.name_already_exists), ShadowToast.getTextOfLatestToast());

        // The second save is answered through the same dialog and field objects without a new icon
        // pick; the free name then stores the program with icon 3.
        bridge.onSaveCode(XML);
        idle(0);
        name.setText("Rover");
        names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ModeBean saved = DBUtils3_0.findMode("Rover");
        assertEquals(XML, saved.getProgram());
        assertEquals(3, (int) saved.getIcon());
    }

    @Test
    public void runSendsTheCommandBytesAndTheSensorValuesComeBack() throws Exception {
        // These readings should come back to the page as 0#12#34#10#0#0#56; gyroX 100 shows as 10
        // because of the 90 offset.
        robot.sensor1 = 12; // sensor 1
        robot.sensor2 = 34; // sensor 2
        robot.gyroX = 100; // gyro X + 90
        robot.sensor4 = 56; // sensor 4
        open(new Intent());
        connect();
        bridge.runBtnOnClick();
        // The control frame arrives as signed bytes: -1, -2 are 0xFF, 0xFE and -3, -4 are 0xFD,
        // 0xFC, and the robot must receive it byte for byte.
        bridge.onControlDataUpdate(new byte[]{-1, -2, 9, 1, 2, 6, -6, 0, 0, 0, 0, 0, -3, -4});
        waitForFrame(0xFF, 0xFE, 9, 1, 2, 6, -6, 0, 0, 0, 0, 0, 0xFD, 0xFC);
        // The sensor values are checked through the last evaluated script, not the last loaded
        // URL.
        waitFor(() -> "window.BlockDefinition.setSensorValue(\"0#12#34#10#0#0#56\")".equals(shadowOf(page()).getLastEvaluatedJavascript()));
        bridge.stopBtnOnClick();
        // Stop resends the frame with the two bytes 6, -6 cleared to 0, and also stops any speech.
        waitForFrame(0xFF, 0xFE, 9, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0xFD, 0xFC);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
    }

    @Test
    public void displaySymbolAndTextReachTheRobot() throws Exception {
        open(new Intent());
        connect();
        bridge.displaySymbol("10000" + "01000" + "00100" + "00010" + "00001"); // each row's first dot is its lowest bit
        // The third byte counts the bytes before the 0xFD 0xFC tail: 1, 4 and five rows make 7.
        // The diagonal gives rows 1, 2, 4, 8, 16.
        waitForFrame(0xFF, 0xFE, 7, 1, 4, 1, 2, 4, 8, 16, 0xFD, 0xFC);
        bridge.displayText("Hi é!");
        // é is dropped, so four characters give a length of 1 + 1 + 4 = 6.
        waitForFrame(0xFF, 0xFE, 6, 1, 8, 'H', 'i', ' ', '!', 0xFD, 0xFC); // only ASCII
        bridge.displayText("abcdefghijklmnop"); // 13 characters at most
        // Sixteen letters are cut to the first 13, giving a length of 1 + 1 + 13 = 15.
        waitForFrame(0xFF, 0xFE, 15, 1, 8, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 0xFD, 0xFC);
    }

    @Test
    public void sayReachesTextToSpeechAndAShownTextHidesOnATap() throws Exception {
        open(new Intent());
        bridge.say("“hello”");
        // The curly quotes are stripped before the text is spoken.
        assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        bridge.showScore(3, 2);
        View shown = a.findViewById(R.id.showText);
        // showScore puts both numbers in showText as "3 : 2".
        assertEquals("3 : 2", ((TextView) shown).getText().toString());
        shown.performClick();
        idle(0);
        assertEquals(View.GONE, shown.getVisibility());
        // Tapping the shown text hides it and tells the page to stop all blocks.
        assertEquals("javascript:window.clickStopAllBtn()", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void codeShowsInADialogAndBackLeavesAfterAsking() throws Exception {
        open(new Intent());
        bridge.onShowBlockCode("bgmEnd()");
        idle(0);
        assertEquals("bgmEnd()", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString());
        // A name is set on the global mode so the test can check that leaving clears it.
        Global.getMode().setName("Rover");
        bridge.onBack();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // exit
        idle(0);
        assertTrue(a.isFinishing());
        // Confirming exit finishes the editor and clears the global mode's name.
        assertNull(Global.getMode().getName());
    }

    @Test
    public void thePagesSoundCodesNameShippedFiles() throws Exception {
        Boolean[] unzipped = new Boolean[1];
        // The bundled archive is unzipped in the background; the callback stores the outcome, so
        // null means it is still running.
        DownLoadUtils.saveAndUnzip(app, app.getResources().openRawResource(R.raw.scratch_resource), "scratch_resource", ok -> unzipped[0] = ok);
        waitFor(() -> unzipped[0] != null);
        // Every sound, note and music code the page uses must map to a file that exists after
        // unzipping.
        for (String code : "applause bell horn laugh".split(" ")) assertTrue(new File(ProgroamUtils.getSoundUri(app, code)).exists());
        for (String code : "C4 D4 E4 F4 G4 A4 B4 C5".split(" ")) assertTrue(new File(ProgroamUtils.getGamutUri(app, code)).exists());
        for (String code : "music1 music2 music3".split(" ")) assertTrue(new File(ProgroamUtils.getMusicUri(app, code)).exists());
    }

    @Test
    public void promptsAreAnsweredByThePickerAndTheDialogs() throws Exception {
        open(new Intent());
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult() {
            public void confirm(String value) { answer[0] = value; }
            public void confirm() { }
            public void cancel() { answer[0] = null; }
        };
        // A number prompt returns true and shows the number picker; confirming answers the prompt
        // with the picked value as text.
        assertTrue(a.tbsWebView.getWebChromeClient().onJsPrompt(a.tbsWebView, "", "number", "5", result));
        assertEquals(View.VISIBLE, a.mNumberPickerLayout.getVisibility());
        a.mNumberPicker.setValue(42);
        a.findViewById(R.id.bv_np_confirm).performClick();
        idle(0);
        assertEquals("42", answer[0]);
        a.tbsWebView.getWebChromeClient().onJsPrompt(a.tbsWebView, "", "text", "hi", result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hi", ((EditText) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // A text answer comes back wrapped in curly quotes.
        assertEquals("“hi”", answer[0]);
        a.tbsWebView.getWebChromeClient().onJsPrompt(a.tbsWebView, "", "video", "", result);
        // A video prompt starts an activity for a result with request code 2.
        assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leavingBeforeThePageIsSetUpStartsNothingAfter() {
        // The screen is built by hand instead of through open, so the 1.5 s idle happens only
        // after close.
        screen = Robolectric.buildActivity(WebBlockActivity.class, new Intent()).setup();
        a = screen.get();
        a.tbsWebView.getWebViewClient().onPageFinished(new X5WebView(a, null) {
            @Override
            public int getProgress() {
                return 100;
            }
        }, "");
        close(); // left within the 1.5 s before the setup
        screen = null;
        // If the delayed setup still ran on the closed screen, the last loaded URL would contain
        // LoadingStart.
        idle(1500);
        assertFalse(shadowOf(page()).getLastLoadedUrl().contains("LoadingStart")); // no program set up for a closed screen
    }

    @Test
    public void aVideoPickedBeforeARestartOpensNoPlayer() {
        open(new Intent());
        bridge.playMovie("\uD83C\uDFACHoliday"); // the key no longer in memory
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void uploadSendsTheHeaderThenEighteenByteChunksAndTheEnd() throws Exception {
        open(new Intent());
        connect();
        bridge.moreBtnOnClick();
        idle(0);
        // More opens a popup. item_upload asks for confirmation, and OK shows uploadTip and asks
        // the page for its code through uploadBlockCode().
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_upload).performClick();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // OK
        idle(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.uploadTip).getVisibility());
        assertEquals("javascript:window.uploadBlockCode()", shadowOf(page()).getLastLoadedUrl());

        // The header's sixth byte, 40, is the program length. The first three chunks (18 + 18 + 4
        // bytes) add up to it, with the line's leading spaces removed; the fourth, five newlines,
        // is the frame the test waits for.
        bridge.onUploadBlockCode("motorAction('A', 1, 6)\n  sleep(1000)"); // 40 bytes as the robot takes it
        byte[] header = {-1, -2, 9, 2, 0, 40, 0, 0, 0, 0, 0, 0, -3, -4};
        waitForFrame(0xFF, 0xFE, 9, 2, 0, 40, 0, 0, 0, 0, 0, 0, 0xFD, 0xFC);
        robot.deviceMode = 2; // the robot is ready for the program
        waitForFrame('\n', '\n', '\n', '\n', '\n');
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Waits for a new dialog, recognised by its message view differing from the one shown
        // during the upload.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != message);
        // the stand-in keeps its link after the program (a robot restarts with it): by the app's rule, failed
        assertEquals(a.getString(R.string.the_program_upload_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.uploadTip).getVisibility());
        List<byte[]> frames = robot.written;
        // Searches back from the last write to the most recent header, then joins the four writes
        // after it with | between them.
        int start = frames.size() - 1;
        while (!Arrays.equals(frames.get(start), header)) start--;
        StringBuilder sent = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            sent.append(new String(frames.get(start + i))).append('|');
        }
        assertEquals("motorAction('A', 1|, 6)\nsleep(1000)\n\n|\n\n\n\n|\n\n\n\n\n|", sent.toString());
    }
}
