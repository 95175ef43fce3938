package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

/**
 * The screens' title text; Serializable because a fragment gets it through its arguments Bundle.
 */
public class FontTextView extends TextView implements Serializable {
    /**
     * The one-argument constructor is for code. The AttributeSet one is for layout inflation.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
