package com.robot.td.minirobot.base;

import com.robot.td.minirobot.TestUtil;
import com.robot.td.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startLoadsTheCatalogue() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        TestUtil.waitFor(() -> app.dataLoaded);
        assertEquals(2, app.modelList.size());
        assertEquals(2, app.specificationLists.get(0).size());
        assertEquals(2, app.modelVideoMap.get(app.modelList.get(0).getBadge()).size());
    }
}
