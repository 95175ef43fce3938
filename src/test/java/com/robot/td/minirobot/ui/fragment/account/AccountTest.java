/*
 * Exercises the account screens end to end: registration with a texted code, login with a reported
 * location, third-party sign-in, profile edits, password change and phone rebinding, all against
 * the stubbed account server. Each test builds real activities through open(), which records their
 * controllers so tearDown can destroy them and stop pending SMS handlers and timers. Asynchronous
 * results are awaited with waitFor and then read back from the screens, from toasts and dialogs,
 * or from the stored account map that AccountApi returns. setUp resets the stub server and grants
 * location permission before every test.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.ui.activity.account.CHRegisterActivity;
import com.robot.td.minirobot.ui.activity.account.CHUpdatePasswordActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.stub.server.AccountApi;
import com.robot.td.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every controller built through open, kept so tearDown can destroy each activity even when a
     * test fails partway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Resets the stub server before each test, so accounts added by earlier tests do not leak
        // into this one.
        VendorServer.reset();
        // Grants both location permissions up front, so the login screen can read the simulated
        // location without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // drops the SMS handlers and timers
        // Unregisters the WeChat and QQ clients that some tests install, so the next test starts
        // with neither client present.
        ShareSDK.setClient(Wechat.NAME, null, null);
        ShareSDK.setClient(QQ.NAME, null, null);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when this returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Fires the view's click handler directly; it does not go through touch events.
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the message dialog shown, which is then closed. */
    private static String message() throws Exception {
        // Waits until the newest dialog is actually showing, not just created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is dismissed before its text is read, so the next call cannot pick up this
        // same dialog again as still showing.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Gets a code for the phone shown, enters the one texted (or a wrong one) and confirms. */
    private static void verify(Activity v, boolean right) throws Exception {
        click(v, R.id.getVerifyBtn);
        // The button leaving its "Get" label is the sign that a code was sent and the countdown
        // began.
        waitFor(() -> !text(v, R.id.getVerifyBtn).equals(v.getString(R.string.Get))); // counting down
        String code = SMSSDK.getLastSentCode();
        // For a wrong code, types "123456" unless that happens to be the texted code, in which
        // case it types "654321", so the code entered always differs from the one sent.
        type(v, R.id.verifyCodeEditText, right ? code : code.equals("123456") ? "654321" : "123456");
        // Confirm is enabled only once the code field holds a six-digit code, as
        // getCountsDownBeforeAnotherCodeAndConfirmWantsSixDigits checks.
        assertTrue(v.findViewById(R.id.confirmBtn).isEnabled());
        click(v, R.id.confirmBtn);
    }

    /**
     * Every registration uses the nickname "Ann"; the caller picks the phone and both passwords.
     */
    private CHRegisterActivity fillRegistration(String phone, String password, String confirm) {
        CHRegisterActivity reg = open(CHRegisterActivity.class, null);
        type(reg, R.id.accountEditText, phone);
        type(reg, R.id.passwordEditText, password);
        type(reg, R.id.confirmEditText, confirm);
        type(reg, R.id.nickNameEditText, "Ann");
        return reg;
    }

    /**
     * Logs in as the given user id and opens the profile screen.
     */
    private CHMineInfoActivity profile(int id) throws Exception {
        Global.setUserId(id);
        CHMineInfoActivity mine = open(CHMineInfoActivity.class, null);
        // Rows read "value >" once the profile has loaded, so a trailing " >" marks that the data
        // has arrived.
        waitFor(() -> text(mine, R.id.nickName).endsWith(" >"));
        return mine;
    }

    @Test
    public void registerWithTheTextedCodeThenLogInAndSeeTheProfile() throws Exception {
        CHRegisterActivity reg = fillRegistration("13800000001", "secret1", "secret1");
        click(reg, R.id.regBtn);
        // Registering starts phone verification for a result, passing the typed number as
        // PhoneNum.
        IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals("13800000001", asked.intent.getStringExtra("PhoneNum"));
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, asked.intent);
        verify(v, true);
        // Result code 100 is what the verify screen reports back when the code was accepted.
        assertEquals(100, shadowOf(v).getResultCode());
        assertTrue(v.isFinishing());
        // The two activities are built separately, so the verify result is handed back to the
        // registration screen by hand before it can finish the registration.
        shadowOf(reg).receiveResult(asked.intent, 100, null);
        waitFor(reg::isFinishing);
        assertEquals(reg.getString(R.string.RegisterSucceed), ShadowToast.getTextOfLatestToast());

        CHLoginActivity login = open(CHLoginActivity.class, null);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        // Feeds a GPS fix to the location service, so the login reports latitude 31.25 and
        // longitude 121.5.
        shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        type(login, R.id.accountEditText, "13800000001");
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginBtn);
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.LoginSucceed), ShadowToast.getTextOfLatestToast());
        Map<String, String> account = AccountApi.account(Integer.parseInt(Global.getUserId()));
        // The coordinates are written to the account after login, so the test waits for the
        // Latitude key instead of reading it at once.
        waitFor(() -> account.containsKey("Latitude"));
        assertEquals("31.25 121.5", account.get("Latitude") + " " + account.get("Longitude"));

        CHMineInfoActivity mine = profile(Integer.parseInt(Global.getUserId()));
        assertEquals("Ann >", text(mine, R.id.nickName));
        assertEquals("13800000001 >", text(mine, R.id.phoneNum));
        assertEquals(mine.getString(R.string.Unbound) + " >", text(mine, R.id.wechat));
    }

    @Test
    public void wrongPasswordWrongCodeAndATakenNameAreRefused() throws Exception {
        // The account already exists, so logging in with "secret3" fails on the password and
        // registering its phone later fails as taken.
        AccountApi.add("13800000002", "secret2", "Bo", "13800000002");
        CHLoginActivity login = open(CHLoginActivity.class, null);
        type(login, R.id.accountEditText, "13800000002");
        type(login, R.id.passwordEditText, "secret3");
        click(login, R.id.loginBtn);
        assertEquals("Wrong login name or password", message());
        // A refused login leaves the user logged out and the login screen open.
        assertFalse(Global.isLoggedIn() || login.isFinishing());

        // IsVerify starts the verify screen in a mode where a wrong code shows an error toast and
        // keeps the screen open.
        Intent intent = new Intent().putExtra("PhoneNum", "13800000002").putExtra("IsVerify", true);
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, intent);
        verify(v, false);
        assertEquals(v.getString(R.string.VerifyCodeError), ShadowToast.getTextOfLatestToast());
        assertFalse(v.isFinishing());

        CHRegisterActivity reg = fillRegistration("13800000002", "secret1", "secret1");
        click(reg, R.id.regBtn);
        // Skips the verify screen by replying 100 at once; the refusal comes from the server's
        // duplicate-name check.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, 100, null);
        assertEquals("This login name is already registered", message());
        // After the refusal the phone field stays focusable, so the user can change the number.
        assertTrue(reg.findViewById(R.id.accountEditText).isFocusable());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void thirdPartyLoginNeedsTheClientThenSignsInItsAccount() throws Exception {
        CHLoginActivity login = open(CHLoginActivity.class, null);
        click(login, R.id.regBtn);
        assertEquals(CHRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.wechatBtn);
        // With no WeChat client registered, pressing WeChat shows the not-installed message and
        // signs nobody in.
        assertEquals(login.getString(R.string.WeChatNoInstall), message());
        // Registers a WeChat client whose open id and name then become the account's WechatId and
        // AccountName.
        ShareSDK.setClient(Wechat.NAME, "wx-open-1", "Wei");
        click(login, R.id.wechatBtn);
        waitFor(login::isFinishing);
        Map<String, String> account = AccountApi.account(Integer.parseInt(Global.getUserId()));
        assertEquals("wx-open-1 Wei", account.get("WechatId") + " " + account.get("AccountName"));
    }

    @Test
    public void profileUpdatesNicknameAndQqBindingAndLogsOut() throws Exception {
        // AccountApi.add returns the new account's id, which profile logs in as.
        CHMineInfoActivity mine = profile(AccountApi.add("13800000003", "secret3", "Cy", "13800000003"));
        assertEquals("Cy >", text(mine, R.id.nickName));
        click(mine, R.id.nickName);
        // Tapping the nickname row opens an alert dialog whose only view is the text field for the
        // new name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Cyrus");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> text(mine, R.id.nickName).equals("Cyrus >"));

        // With a QQ client present, tapping the QQ row binds it, after which the row shows Bound
        // and is disabled.
        ShareSDK.setClient(QQ.NAME, "qq-9", "Cy");
        click(mine, R.id.qq);
        waitFor(() -> text(mine, R.id.qq).equals(mine.getString(R.string.Bound) + " >"));
        assertFalse(mine.findViewById(R.id.qq).isEnabled());

        // Logging out clears the logged-in state and closes the profile screen.
        click(mine, R.id.logoutBtn);
        assertFalse(Global.isLoggedIn());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void passwordChangeAfterVerifyingThePhoneLogsOut() throws Exception {
        int id = AccountApi.add("13800000004", "secret4", "Di", "13800000004");
        CHMineInfoActivity mine = profile(id);
        // Waits for the phone row to show the number before opening password change, which
        // verifies that phone.
        waitFor(() -> text(mine, R.id.phoneNum).startsWith("138"));
        click(mine, R.id.editPasswordBtn);
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, shadowOf(mine).getNextStartedActivity());
        verify(v, true);
        // A successful verification here opens the password form instead of returning a result.
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(CHUpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        CHUpdatePasswordActivity update = open(CHUpdatePasswordActivity.class, next);
        type(update, R.id.passwordEditText, "newpass");
        type(update, R.id.confirmEditText, "newpass");
        click(update, R.id.confirmBtn);
        waitFor(update::isFinishing);
        // A password change closes the profile and verify screens as well as the form, then sends
        // the user to login.
        waitFor(() -> mine.isFinishing() && v.isFinishing());
        assertFalse(Global.isLoggedIn());
        assertEquals(update.getString(R.string.PasswordUpdateSucceed), ShadowToast.getTextOfLatestToast());
        assertEquals(CHLoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        // The stored password is replaced with the one typed twice in the form.
        assertEquals("newpass", AccountApi.account(id).get("LoginPassword"));
    }

    @Test
    public void aVerifiedPhoneIsReplacedByANewVerifiedOne() throws Exception {
        int id = AccountApi.add("13800000005", "secret5", "Ed", "13800000005");
        CHMineInfoActivity mine = profile(id);
        waitFor(() -> text(mine, R.id.phoneNum).startsWith("138"));
        click(mine, R.id.phoneNum);
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, shadowOf(mine).getNextStartedActivity());
        // The first pass verifies the current phone; passing it switches the same screen to
        // binding a new phone with an empty number field.
        assertEquals(v.getString(R.string.PhoneVerify), text(v, R.id.tv_title_top));
        verify(v, true);
        assertEquals(v.getString(R.string.BindingPhone), text(v, R.id.tv_title_top));
        assertEquals("", text(v, R.id.accountEditText));
        // A second code cannot be requested while the countdown runs, so the test waits for the
        // button to read "Get" again.
        waitFor(() -> text(v, R.id.getVerifyBtn).equals(v.getString(R.string.Get)));
        type(v, R.id.accountEditText, "13900000005");
        verify(v, true);
        waitFor(v::isFinishing);
        // Only after the new number is verified does it replace MobilePhoneNo on the account.
        assertEquals("13900000005", AccountApi.account(id).get("MobilePhoneNo"));
    }

    @Test
    public void phoneAndPasswordRulesGateRegistration() throws Exception {
        // "12800000001" is refused as a +86 number, and the passwords differ, so registration is
        // blocked twice over.
        CHRegisterActivity reg = fillRegistration("12800000001", "secret1", "secret2");
        assertFalse(reg.findViewById(R.id.regBtn).isEnabled()); // +86 numbers start 13..19
        EditText phone = reg.findViewById(R.id.accountEditText);
        phone.setText("13800000001");
        // The cursor goes to the end, so the append tries to add a twelfth digit.
        phone.setSelection(11);
        phone.append("2");
        assertEquals("13800000001", text(reg, R.id.accountEditText)); // at most 11 digits
        assertTrue(reg.findViewById(R.id.regBtn).isEnabled());
        click(reg, R.id.regBtn);
        // Equal-length but different passwords pass the button check and are refused only on
        // click, with a dialog and no verify screen started.
        assertEquals(reg.getString(R.string.PasswordInconsistent), message());
        assertNull(shadowOf(reg).getNextStartedActivity());
        type(reg, R.id.confirmEditText, "secr");
        assertFalse(reg.findViewById(R.id.regBtn).isEnabled()); // 6 or more

        type(reg, R.id.confirmEditText, "secret1");
        // "5550100" is not a valid +86 number, so the button stays disabled until another zone is
        // picked.
        type(reg, R.id.accountEditText, "5550100");
        assertFalse(reg.findViewById(R.id.regBtn).isEnabled());
        click(reg, R.id.zoneBtn);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the third entry (index 2), which shows as "+1"; that index is what is passed on as
        // ZoneCode.
        shadowOf(picker).clickOnItem(2);
        picker.getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> text(reg, R.id.zoneBtn).equals("+1"));
        assertTrue(reg.findViewById(R.id.regBtn).isEnabled());
        click(reg, R.id.regBtn);
        assertEquals(2, shadowOf(reg).getNextStartedActivity().getIntExtra("ZoneCode", 0));
    }

    @Test
    public void getCountsDownBeforeAnotherCodeAndConfirmWantsSixDigits() throws Exception {
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, new Intent().putExtra("PhoneNum", "13800000006"));
        // Five digits are one short, so confirm stays disabled.
        type(v, R.id.verifyCodeEditText, "12345");
        assertFalse(v.findViewById(R.id.confirmBtn).isEnabled());
        click(v, R.id.getVerifyBtn);
        String first = SMSSDK.getLastSentCode();
        // A countdown at "59" shows one tick has passed since the code was sent.
        waitFor(() -> text(v, R.id.getVerifyBtn).equals("59"));
        click(v, R.id.getVerifyBtn);
        // The same String instance means no new code was sent while the countdown ran.
        assertSame(first, SMSSDK.getLastSentCode());
        ((CHPhoneVerifyFragment) v.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).countdown = 0;
        // With the fragment's countdown forced to zero, the button returns to "Get" at the next
        // tick instead of after a full minute.
        waitFor(() -> text(v, R.id.getVerifyBtn).equals(v.getString(R.string.Get)));
        click(v, R.id.getVerifyBtn);
        assertNotSame(first, SMSSDK.getLastSentCode());
    }

    @Test
    public void aCountdownTickLeftAfterLeavingDoesNothing() throws Exception {
        CHPhoneVerifyActivity v = open(CHPhoneVerifyActivity.class, new Intent().putExtra("PhoneNum", "13800000006"));
        click(v, R.id.getVerifyBtn);
        Thread.sleep(1500); // ticks posted to the main looper, not yet run
        // The controller is taken out of the list and destroyed here, so tearDown does not destroy
        // it a second time; index 0 is the only activity this test opened.
        opened.remove(0).pause().stop().destroy();
        // Running the pending ticks after destroy is the whole check: the test passes only if none
        // of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
