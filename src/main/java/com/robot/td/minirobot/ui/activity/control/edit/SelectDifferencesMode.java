package com.robot.td.minirobot.ui.activity.control.edit;

/**
 * The interface editor of the one-stick handles (1, 4): an interface may also follow the sum or
 * the difference of the two axes.
 */
public class SelectDifferencesMode extends EditHandleActivity {

    /**
     * x and y stay first, so x is still the default for an unset mode.
     */
    @Override
    protected String[] axisModes() {
        return new String[]{"x", "y", "x+y", "x-y"};
    }
}
