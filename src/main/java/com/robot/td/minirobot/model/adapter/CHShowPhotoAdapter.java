/*
 * Shows full-screen zoomable photos, one PhotoView per item. An item is either a file path String
 * or an Integer drawable id. A single tap on a photo reports its position to the base adapter's
 * item click listener.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.utils.Global;

import java.io.File;
import java.util.List;

public class CHShowPhotoAdapter extends CHBaseAdapter<Object> {
    public CHShowPhotoAdapter(Context ctx, List<Object> items, int itemLayoutId) {
        super(ctx, items, itemLayoutId);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, Object item, int position) {
        PhotoView photoView = (PhotoView) chBaseViewHolder.getView(R.id.photo_view);
        // The position is stored as the view's tag so that the tap listener can read it back from
        // the view it receives.
        photoView.setTag(position);

        // Sets the zoom steps to a minimum of 1x, a middle of 1.4x and a maximum of 1.8x.
        photoView.setScaleLevels(1, 1.4f, 1.8f);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (itemClickListener != null) {
                    // The position comes from parsing the tag's string form back to an int, so it
                    // is the one stored at the last bind.
                    itemClickListener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
                }
            }
        });

        // Only an exact String is treated as a local file path and loaded through a file Uri.
        // Every other item is cast to Integer and used as a resource id, so any other type throws
        // ClassCastException.
        if (item.getClass().equals(String.class)) {
            photoView.setImageURI(Uri.fromFile(new File((String) item)));
        } else {
            photoView.setImageResource((Integer) item);
        }
    }

    @Override
    public void initItemView(View itemView) {
        // Each page fills the screen with the long side as its width, which matches a landscape
        // layout.
        itemView.getLayoutParams().width = Global.getRealLongSide();
        itemView.getLayoutParams().height = Global.getRealShortSide();
    }
}
