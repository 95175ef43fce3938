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
    public CHShowPhotoAdapter(Context ctx, List<Object> obj, int itemLayoutId) {
        super(ctx, obj, itemLayoutId);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, Object o, int position) {
        PhotoView photoView = (PhotoView) chBaseViewHolder.getView(R.id.photo_view);
        // The position is stored as a tag so the tap listener reads it back from the view.
        photoView.setTag(position);

        // Three zoom levels, with 1 as the minimum, followed by the middle and maximum levels.
        photoView.setScaleLevels(1, 1.4f, 1.8f);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
                }
            }
        });

        // Items are either String file paths or Integer resource ids; any other type fails the
        // Integer cast.
        if (o.getClass().equals(String.class)) {
            photoView.setImageURI(Uri.fromFile(new File((String) o)));
        } else {
            photoView.setImageResource((Integer) o);
        }
    }

    @Override
    public void initItemView(View itemView) {
        // Each page fills the full screen, long side as width.
        itemView.getLayoutParams().width = Global.getRealLongSide();
        itemView.getLayoutParams().height = Global.getRealShortSide();
    }
}
