/*
 * Shows a list of videos in JzvdStd players. Each AlbumBean supplies the URL and title, and Glide
 * fills the poster from that same URL. All players share one width, 35.5% of the screen's long
 * side, and a 16:9 height.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

public class CHVideoAdapter extends CHBaseAdapter<AlbumBean> {
    private int itemWidth;

    public CHVideoAdapter(Context ctx, List<AlbumBean> ctrlList, int itemLayoutId) {
        super(ctx, ctrlList, itemLayoutId);
        // For example, a long side of 2000 gives a width of 710.
        itemWidth = (int) (Global.getRealLongSide() * 0.355);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, AlbumBean albumBean, int position) {
        JzvdStd jzVideoPlayerStandard = (JzvdStd) chBaseViewHolder.getView(R.id.videoPlayer);
        jzVideoPlayerStandard.setUp(albumBean.getUrl(), albumBean.getTitle(), 0);
        // The poster image is requested from the video URL itself, so what appears depends on
        // Glide loading that URL.
        Glide.with(jzVideoPlayerStandard.getContext()).load(albumBean.getUrl()).into(jzVideoPlayerStandard.posterImageView);
    }

    @Override
    public void initItemView(View itemView) {
        itemView.getLayoutParams().width = itemWidth;
        // The height keeps a 16:9 frame with integer division; a width of 710 gives 399.
        itemView.getLayoutParams().height = 9 * itemWidth / 16;
    }
}
