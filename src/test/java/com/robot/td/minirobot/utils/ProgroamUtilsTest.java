/*
 * Checks ProgroamUtils.matchesProgramStep against the practice steps' own programs and against
 * hand-built Blockly XML.
 */
package com.robot.td.minirobot.utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProgroamUtilsTest {

    /**
     * Builds a program of a motor block on port A at speed 12, a say block, a wait block and a
     * motor stop on stopPort, each block chained to the next through next.
     */
    private static String motorWaitStop(String stopPort) {
        return "<xml><block type=\"robot_motor\"><field name=\"PORT\">A</field><field name=\"DIR\">1</field>"
                + "<value name=\"SPEED\"><shadow type=\"math_number\"><field name=\"NUM\">12</field></shadow></value>"
                + "<next><block type=\"robot_say\"><next><block type=\"robot_wait\"><next><block type=\"robot_motor_stop\">"
                + "<field name=\"PORT\">" + stopPort + "</field></block></next></block></next></block></next></block></xml>";
    }

    @Test
    public void aProgramPassesAStepWhenItHasEachOfTheStepsBlocksWithTheirFields() throws Exception {
        JSONArray steps = ProgroamUtils.getPracticeSteps();
        String first = steps.getJSONObject(0).getString("program");
        for (int i = 0; i < steps.length(); i++) {
            assertTrue(ProgroamUtils.matchesProgramStep(i, steps.getJSONObject(i).getString("program")));
            // The first step's program matches only step 0, so no later step is met by step 0's
            // blocks alone.
            assertEquals(i == 0, ProgroamUtils.matchesProgramStep(i, first));
        }
        // step 1, "Drive, then stop": other input values and an extra block pass; another field fails
        assertTrue(ProgroamUtils.matchesProgramStep(1, motorWaitStop("A")));
        assertFalse(ProgroamUtils.matchesProgramStep(1, motorWaitStop("B")));
        // Text that isn't XML gives false rather than an exception.
        assertFalse(ProgroamUtils.matchesProgramStep(1, "not xml"));
    }
}
