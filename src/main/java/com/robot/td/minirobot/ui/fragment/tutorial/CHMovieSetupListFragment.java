/*
 * Shows a two-column grid of videos, at present one introduction album, each row playing its video
 * inline through a Jzvd player. A detach listener stops playback when the row holding the playing
 * video scrolls out of view, unless that player is in fullscreen.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.adapter.CHVideoAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class CHMovieSetupListFragment extends BaseFragment {
	@Bind(R.id.recyclerView)
	RecyclerView mRecyclerView;

	private ArrayList<AlbumBean> albums = new ArrayList<>();
	private CHVideoAdapter adapter;

	@Override
	protected void initView() {
		super.initView();

		rootView = Utils.inflate(R.layout.fragment_recyclerview);
		ButterKnife.bind(this, rootView);
	}

	@Override
	protected void initData() {
		super.initData();

		albums.add(new AlbumBean("http://videos.example/video/intro.mp4", ResUtils.getString(R.string.Introduce)));

		adapter = new CHVideoAdapter(getActivity(), albums, R.layout.ch_video_itemview);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		mRecyclerView.addItemDecoration(new RVItemDecoration(2));

		mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

			@Override
			public void onChildViewAttachedToWindow(@NonNull View view) {

			}

			@Override
			public void onChildViewDetachedFromWindow(@NonNull View view) {
				// A row matches when its player's source contains the URL of Jzvd.CURRENT_JZVD;
				// rows without a videoPlayer view, or with nothing playing, are left alone, and
				// releaseAllVideos stops every player, not only the one in this row.
				Jzvd jzvd = view.findViewById(R.id.videoPlayer);
				if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
					if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
						Jzvd.releaseAllVideos();
					}
				}
			}
		});
	}
}
