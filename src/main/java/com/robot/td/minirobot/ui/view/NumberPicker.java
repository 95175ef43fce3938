package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The block page's number input: a wheel of whole numbers from 0 to 9999.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every instance is fixed to 0..9999 here.
        setMinValue(0);
        setMaxValue(9999);
    }
}
