/*
 * Tests the course list of a tariff and its purchase flow against the test server. The list labels
 * each item watch or buy according to what the logged-in user owns. Tapping an owned item plays it
 * in place, tapping a paid item opens the buy screen with its order data, and a guest is sent to
 * log in. On the buy screen, payment needs WeChat, creates an order on the server, and succeeds
 * only when WeChat reports success and the server has the order paid. A coupon can buy the item
 * instead. The list and user fields are shared by the helpers so that each test builds and taps
 * one list.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretro.RobotMake.wxapi.WXPayEntryActivity;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.stub.server.AccountApi;
import com.robot.td.stub.server.ShopApi;
import com.robot.td.stub.server.VendorServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHTeachingVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two button labels the list shows: watch for an owned item and buy for one not yet owned.
     */
    private final String video = app.getString(R.string.scratch_video), buy = app.getString(R.string.itemBtn_buy);
    /**
     * Set by courses() and read by tap() and the coupon test, so courses() must run first.
     */
    private ActivityController<CHTeachingVideoActivity> list;
    /**
     * The server-side account id created for each test; it is passed to Global only by the tests
     * that need a logged-in user.
     */
    private int user;

    @Before
    public void setUp() {
        VendorServer.reset();
        // A fresh account is added after the reset, so its id is valid for this test only.
        user = AccountApi.add("ada", "secret1", "Ada", "13800000000");
    }

    @After
    public void tearDown() {
        // Removes the WeChat client so later tests see WeChat as not installed again.
        ShareSDK.setClient(Wechat.NAME, null, null);
        // Releases any player a test left running, since the active player is held statically.
        Jzvd.releaseAllVideos();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The course list of Nimbus Plus, as the main menu's course button opens it, once the stand-in answered. */
    private CHTeachingVideoFragment courses() throws Exception {
        // The tariff id travels as an extra, and the buy screen is expected to get the same id
        // back.
        Intent intent = new Intent(app, CHTeachingVideoActivity.class).putExtra("TariffId", "b18db5fa-9acb-4365-a8e7-8c4ba7a617b0");
        list = Robolectric.buildActivity(CHTeachingVideoActivity.class, intent).setup();
        CHTeachingVideoFragment f = (CHTeachingVideoFragment) list.get().getSupportFragmentManager().findFragmentById(R.id.menuFrameLayout);
        // The list is filled from a server response, so the test waits for all three items.
        waitFor(() -> f.adapter.getItemCount() == 3);
        settle();
        return f;
    }

    /** Swipes the item to the centre. */
    private static CHModelItemView item(CHTeachingVideoFragment f, int position) {
        // Scrolls by the layout manager's offset to the item, which brings it to the centre where
        // its button can be tapped.
        f.recyclerView.scrollBy(f.layoutManager.getOffsetToPosition(position), 0);
        settle();
        return (CHModelItemView) f.layoutManager.findViewByPosition(position);
    }

    private static List<String> labels(CHTeachingVideoFragment f) {
        List<String> labels = new ArrayList<>();
        // Reads the buttons of all three items, centring each in turn.
        for (int i = 0; i < 3; i++) labels.add(item(f, i).centerBtn.getText().toString());
        return labels;
    }

    private Intent tap(CHTeachingVideoFragment f, int position) {
        TestUtil.tap(item(f, position).centerBtn);
        // Returns null when the tap starts no screen, as when an owned video plays in place.
        return shadowOf(list.get()).getNextStartedActivity();
    }

    private CHBuyVideoActivity buyScreen(int position) throws Exception {
        // The user must be logged in before the list loads, or each paid item would lead to login
        // instead.
        Global.setUserId(user);
        Intent intent = tap(courses(), position);
        assertEquals(CHBuyVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CHBuyVideoActivity.class, intent).setup().get();
    }

    /** WeChat answers a payment: it starts the result screen with its response, sent the SDK's way. */
    private WXPayEntryActivity payResult(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The SDK's receiving side checks this token key, so without it the result screen would
        // not accept the message.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Sending fails unless the target package and class resolve, so the assert catches a wrong
        // target.
        assertTrue(MMessageActV2.send(app, args));
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(a::isFinishing);
        return a;
    }

    private boolean paySucceedSent() {
        // Scans every broadcast the application sent for the success action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("PAY_SUCCEED".equals(sent.getAction())) return true;
        return false;
    }

    @Test
    public void aGuestOwnsOnlyFreeItemsAndIsSentToLogIn() throws Exception {
        CHTeachingVideoFragment f = courses();
        // For a guest, only the first item is free to watch; the other two must be bought.
        assertEquals(Arrays.asList(video, buy, buy), labels(f));
        // Even the free item sends a guest to log in.
        assertEquals(CHLoginActivity.class.getName(), tap(f, 0).getComponent().getClassName());
    }

    @Test
    public void aUsersAvailableAssetsAreOwnedAndEachButtonActs() throws Exception {
        Global.setUserId(user);
        ShopApi.grant(String.valueOf(user), "NP-C02", true);
        // The two grants differ in their flag: the one granted with true becomes owned, and the
        // one granted with false still shows buy.
        ShopApi.grant(String.valueOf(user), "NP-C03", false);
        CHTeachingVideoFragment f = courses();
        assertEquals(Arrays.asList(video, video, buy), labels(f));

        // An owned item plays in place and starts no screen; its address is built from the server
        // set in the system property.
        assertNull(tap(f, 1));
        assertEquals(System.getProperty("ralretro.server") + "/files/video/course_tracks.mp4",
                Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        // Leaves the player so the next tap reaches the list.
        Jzvd.backPress();

        Intent intent = tap(f, 2);
        assertEquals(CHBuyVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The order data is passed as a JSON string, and the item code is one of its fields.
        assertEquals("NP-C03", new JSONObject(intent.getStringExtra("OrderInfo")).getString("InvCode"));
        assertEquals("b18db5fa-9acb-4365-a8e7-8c4ba7a617b0", intent.getStringExtra("TariffId"));
    }

    @Test
    public void aPaymentOrdersAndSucceedsOnlyOnceTheServerHasItPaid() throws Exception {
        CHBuyVideoActivity a = buyScreen(2);
        // The buy screen shows the course title, then a blank line, then the lesson count and
        // length.
        assertEquals("Walking machines\n\n4 lessons, 55 min", ((TextView) a.findViewById(R.id.infoMsg)).getText().toString());
        TextView pay = a.findViewById(R.id.payBtn);
        // The price is shown in yuan with two decimals, after the Pay label and two spaces.
        assertEquals(a.getString(R.string.Pay) + ":  ¥29.90", pay.getText().toString());
        pay.performClick();
        // Paying with WeChat absent only shows a not-installed message.
        assertEquals(a.getString(R.string.WeChatNoInstall),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Registers a WeChat client so the app treats WeChat as installed.
        ShareSDK.setClient(Wechat.NAME, "wx-ada", "Ada");
        pay.performClick();
        MyApplication application = MyApplication.getInstance();
        // The order is looked up on the server by the value the buy flow leaves in
        // application.versionName, once both exist.
        waitFor(() -> application.versionName != null && ShopApi.order(application.versionName) != null);
        JSONObject order = ShopApi.order(application.versionName);
        assertEquals(String.valueOf(user), order.getString("AccountId"));
        assertEquals("Walking machines", order.getString("order_title"));
        JSONObject line = order.getJSONArray("order_detail").getJSONObject(0);
        assertEquals("NP-C03", line.getString("InvCode"));
        // The unit price is sent in fen: ¥29.90 × 100 = 2990.
        assertEquals("2990", line.getString("UnitPrice"));
        // The SDK's sendReq checks WeChat's own signature: WeChat isn't here, so nothing starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Error code -2 is a failure reported by WeChat, so it shows the failed toast.
        payResult(-2);
        assertEquals(a.getString(R.string.PayFailed), ShadowToast.getTextOfLatestToast());
        // Clears toasts so the next assertion cannot pass on the old one.
        ShadowToast.reset();
        // WeChat reports success here, but the server has not marked the order paid, so the result
        // is still a failure, no success broadcast is sent, and the buy screen stays open.
        payResult(0);
        assertEquals(a.getString(R.string.PayFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(paySucceedSent());
        assertFalse(a.isFinishing());

        // Once the server has the order paid, the same success code broadcasts the success action
        // and the buy screen closes after its posted work runs.
        ShopApi.pay(application.versionName);
        payResult(0);
        assertEquals(a.getString(R.string.PaySucceed), ShadowToast.getTextOfLatestToast());
        assertTrue(paySucceedSent());
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownCouponIsRefusedAndAnAddedOneBuysTheItem() throws Exception {
        // With no grants in this test, item 1 is a paid item, so the buy screen opens for it.
        CHBuyVideoActivity a = buyScreen(1);
        a.findViewById(R.id.codeBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cardNum)).setText("GIFT-7");
        ((EditText) dialog.findViewById(R.id.password)).setText("4821");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // An unknown code and password are refused with a toast, and the dialog stays open so the
        // entry can be corrected.
        waitFor(() -> "Invalid code or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // Adds a coupon for the item's code and resubmits the same entry.
        ShopApi.addCoupon("GIFT-7", "4821", "NP-C02");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // A valid coupon completes the purchase without WeChat, closing the dialog and the buy
        // screen.
        waitFor(a::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.PaySucceed), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list makes it reload ownership, after which item 1 shows the
        // watch label.
        list.pause().resume();
        waitFor(() -> labels((CHTeachingVideoFragment) list.get().getSupportFragmentManager()
                .findFragmentById(R.id.menuFrameLayout)).get(1).equals(video));
    }
}
