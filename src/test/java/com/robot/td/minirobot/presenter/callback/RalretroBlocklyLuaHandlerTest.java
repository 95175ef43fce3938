/*
 * Runs Lua scripts through RalretroBlocklyLuaHandler with its Java callback replaced by a dynamic
 * proxy, which logs each call's name and arguments and returns fixed answers. One test checks that
 * script calls arrive in script order with converted arguments, and that a script with a syntax
 * error gives a nonzero result. The other test starts an endless script on a second thread, waits
 * on the latch until the first callback fires, then stops it from the test thread.
 */
package com.robot.td.minirobot.presenter.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import org.junit.Test;

// Plain JUnit: Robolectric's sandbox would intercept System.loadLibrary.
public class RalretroBlocklyLuaHandlerTest {
    private final List<String> calls = new ArrayList<>();
    private final CountDownLatch called = new CountDownLatch(1);
    private final RalretroBlocklyLuaHandler handler = new RalretroBlocklyLuaHandler();

    {
        handler.setRalretroBlocklyJavaCallback((RalretroBlocklyJavaCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RalretroBlocklyJavaCallback.class}, (p, m, a) -> {
                    // A call without arguments gets a null array, so it is logged with an empty
                    // list, as in "bgmEnd[]".
                    calls.add(m.getName() + Arrays.toString(a == null ? new Object[0] : a));
                    called.countDown();
                    switch (m.getName()) {
                        case "gyro": return 7;
                        case "distanceSensor": return 12;
                        // Only "on" answers true, so the script's condition "tracking('on') and
                        // not tracking('off')" holds and showScore is reached.
                        case "tracking": return "on".equals(a[0]);
                        // A proxy handler must not return null for a primitive return type, so
                        // unlisted int methods get 0 and all others get null.
                        default: return m.getReturnType() == int.class ? 0 : null;
                    }
                }));
    }

    @Test
    public void scriptCallsReachTheCallbackInOrder() {
        assertEquals(0, handler.runScript("motorAction('A', 1, 50)\n"
                + "lightSet('L1', 2, 0xFF0000)\n"
                + "if tracking('on', 'left') and not tracking('off', 'left') then\n"
                + "  showScore(gyro('x') + distanceSensor('P2'), 1)\n"
                + "end\n"
                + "motorActionWithTime('B', 0, 2000, '80')\n"
                + "bgmEnd()"));
        // showScore receives 19 because gyro returns 7 and distanceSensor returns 12. The Lua
        // literal 0xFF0000 arrives as 16711680.
        assertEquals(Arrays.asList("motorAction[A, 1, 50]", "lightSet[L1, 2, 16711680]",
                "tracking[on, left]", "tracking[off, left]", "gyro[x]", "distanceSensor[P2]", "showScore[19, 1]",
                "motorActionWithTime[B, 0, 2000, 80]", "bgmEnd[]"), calls);
        // An unfinished call is a Lua syntax error, and the handler reports it as a nonzero result
        // instead of throwing.
        assertNotEquals(0, handler.runScript("showText("));
    }

    @Test(timeout = 10000)
    public void stopFromAnotherThreadEndsARunningScript() throws Exception {
        FutureTask<Integer> run = new FutureTask<>(() -> handler.runScript("onBlocklyDone(1) while true do end"));
        new Thread(run).start();
        // The latch opens at onBlocklyDone, so the script is inside its endless loop before
        // stopRun is called.
        called.await();
        handler.stopRun();
        assertNotEquals(0, (int) run.get());
    }
}
