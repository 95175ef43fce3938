/*
 * Inflates the cell layout into itself and exposes the picture and mark views as public fields for
 * an adapter to fill. A click on the mark passes this whole cell to the CallBack set through
 * setCallBack.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;

/**
 * A cell of the album grid: the picture and, while selected, the delete mark.
 */
public class AlbumPhotoView extends FrameLayout {
    public SimpleDraweeView thumbImage;
    public View selectedMark;
    private CallBack callBack;

    public AlbumPhotoView(Context context) {
        super(context);
        inflate(context, R.layout.ch_album_itemview, this);
        thumbImage = findViewById(R.id.iv_thumb);
        selectedMark = findViewById(R.id.iv_selected);
        selectedMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack is used here without a null check, so setCallBack must have run before
                // the mark can be clicked.
                callBack.onDelete(AlbumPhotoView.this);
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onDelete(View view);
    }
}
