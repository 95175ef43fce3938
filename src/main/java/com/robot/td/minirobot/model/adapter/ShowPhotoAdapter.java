/*
 * Builds one ImageView per photo path for a pager. Each bitmap is loaded through a cache keyed by
 * the file's base name, and every page gets the same click listener.
 */
package com.robot.td.minirobot.model.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.base.BasePagerAdapter;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.CalculateUtils;

public class ShowPhotoAdapter extends BasePagerAdapter<String> {
    Activity activity;

    public View createView(String item) {
        ImageView imageView = new ImageView(activity);

        // The cache key is a fixed prefix plus the file name without its extension, so two paths
        // with the same base name share one key.
        Bitmap bitmap = BitmapUtils.loadCachedBitmap("show_photo_cache" + CalculateUtils.getFileNameWithoutExtension(item), item);
        imageView.setImageBitmap(bitmap);

        // The listener is attached by its value at creation time, so a view that is already built
        // keeps whatever the field held then.
        imageView.setOnClickListener(clickListener);
        return imageView;
    }

    private View.OnClickListener clickListener;
}
