/*
 * Checks the application's startup loading against VendorServer: the catalogue's contents, the
 * failure flag for bad or empty answers, fetching the client id after a slow first answer, and
 * uploading stored connection records in order. All tests share the one application instance and
 * its loaded state.
 */
package com.robot.td.minirobot.base;

import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.stub.server.CatalogueApi;
import com.robot.td.stub.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        // Waits for the startup load and a stored client id, so every test starts after the app's
        // own background requests have answered.
        TestUtil.waitFor(() -> app.dataLoaded && SpUtils.getString("ClientId").length() > 0);
        // Resets VendorServer after startup, so a refusal set by an earlier test does not reach
        // the next one.
        VendorServer.reset();
    }

    @Test
    public void startLoadsTheCatalogueAndReportsAFailedLoad() throws Exception {
        // These counts match the catalogue VendorServer serves: two models, and two specifications
        // for the first.
        assertEquals(2, app.modelList.size());
        assertEquals(2, app.specificationLists.get(0).size());
        assertEquals("Nimbus Plus", app.specificationLists.get(0).get(1).getLabel());
        assertEquals(2, app.modelVideoMap.get(app.modelList.get(0).getId()).size());
        assertFalse(app.loadFailed);

        // A group the server doesn't know sets loadFailed.
        app.loadModelList(CHOkHttpHelper.productGroupUrl + "unknown-group");
        TestUtil.waitFor(() -> app.loadFailed);
    }

    @Test
    public void aRefusedModelListIsAFailedLoad() throws Exception {
        VendorServer.refuse("productGroup", "refused");
        app.loadModelList(CHOkHttpHelper.productGroupUrl + "3cf52c4f-dd88-4dc0-8489-7db3450b814a");
        TestUtil.waitFor(() -> app.loadFailed);
        VendorServer.reset();
    }

    @Test
    public void aKitWithoutSpecificationsIsAFailedLoad() throws Exception {
        app.modelList.clear(); // as on a first load
        app.specificationLists.clear();
        // A kit with no specifications must count as a failed load, not as a loaded empty kit.
        app.loadModelList(CHOkHttpHelper.productGroupUrl + "kit-without-specs");
        TestUtil.waitFor(() -> app.loadFailed);
    }

    @Test
    public void clientIdFallsBackToTheSecondAddressOnTimeout() throws Exception {
        // An empty client id forces a new request.
        SpUtils.putString("ClientId", "");
        // Delays client answers by 6000 ms; the test still expects an id, from the second address.
        VendorServer.slow("client", 6000);
        final List<String> answers = new ArrayList<>();
        app.fetchClientId(new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(IOException e) {
                answers.add("failed");
            }
        });
        TestUtil.waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).contains("ClientId"));
        assertTrue(SpUtils.getString("ClientId").length() > 0);
    }

    @Test
    public void connectionRecordsAreUploadedOneByOneAndKeptWhenRefused() throws Exception {
        VendorServer.refuse("writePlayLog", "refused");
        DBUtils3_0.insertDeviceConnect(new DeviceConnectBean(null, "R1", 1000L, 2000L));
        DBUtils3_0.insertDeviceConnect(new DeviceConnectBean(null, "R2", 3000L, 4000L));
        app.uploadConnectRecords();
        // uploadIndex reaches 2 after both refused attempts, and both records stay in the
        // database.
        TestUtil.waitFor(() -> app.uploadIndex == 2);
        assertEquals(2, DBUtils3_0.loadDeviceConnects().size());

        VendorServer.reset();
        // Rewinds the index so the next pass starts with the first record again.
        app.uploadIndex = 0;
        app.uploadConnectRecords();
        TestUtil.waitFor(() -> DBUtils3_0.loadDeviceConnects().isEmpty());
        // Records arrive in insertion order, R1 then R2, since they are sent one by one.
        assertEquals(2, CatalogueApi.playLogs().size());
        assertEquals("R1", CatalogueApi.playLogs().get(0).get("RobotId"));
        assertEquals("R2", CatalogueApi.playLogs().get(1).get("RobotId"));
    }
}
