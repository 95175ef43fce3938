/*
 * Fresco drawee view that shows a local copy of a remote image when one exists in the app's files
 * directory, and otherwise loads the URL.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class CHSimpleDraweeView extends SimpleDraweeView{
    Context context;
    public CHSimpleDraweeView(Context context) {
        this(context,null);
    }

    public CHSimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CHSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The path is filesDir plus "app_icon" plus the URL with that prefix cut out, so the prefix
     * followed by /a.png maps to app_icon/a.png; url must not be null.
     */
    public void setImageUrlStr(String url) {
        // prefer a locally cached copy of the remote image
        File file = new File(this.context.getFilesDir(), "app_icon" + url.replace("http://files.example/res", ""));
        if (file.exists()) {
            setImageURI(Uri.fromFile(file));
        }else{
            setImageURI(url);
        }
    }
}
