package com.robot.td.minirobot.widget.tbs;

import android.content.Context;
import android.util.AttributeSet;

import com.robot.td.minirobot.utils.Utils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * X5's web view with JavaScript on; calls into the page's functions from any thread run on the UI thread.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
    }

    /** Calls fn() in the page. */
    public void callJs(String fn) {
        loadJs(fn + "()");
    }

    /** Calls fn(arg) in the page, arg as a string. */
    public void callJs(String fn, String arg) {
        // quote makes arg a JavaScript string literal: say "x" becomes "\"x\"". fn goes in as it
        // stands, so it must be a function name.
        loadJs(fn + "(" + JSONObject.quote(arg) + ")");
    }

    private void loadJs(final String script) {
        // WebView calls must run on the UI thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + script);
            }
        });
    }

    /** Evaluates fn(arg) in the page, arg as a string, without a result. */
    public void evaluateJavascript(String fn, String arg) {
        final String script = fn + "(" + JSONObject.quote(arg) + ")";
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast picks WebView's two-argument method. With a bare null, this (String,
                // String) overload would also match, and the call would be ambiguous.
                evaluateJavascript(script, (ValueCallback<String>) null);
            }
        });
    }
}
