/*
 * Album menu screen that passes data loading, listener setup, video button clicks, touch events
 * and cleanup on to an AlbumPresenter. The presenter calls back through this activity as its
 * CallBack, which exposes the RouletteSelectionView bound by ButterKnife.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.AlbumPresenter;
import com.robot.td.minirobot.ui.activity.bg.CHBGSlideMenuFrameLayoutActivity;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

public class AlbumActivity extends CHBGSlideMenuFrameLayoutActivity implements AlbumPresenter.CallBack {
    private AlbumPresenter presenter;

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.album);
        // Binding before the presenter is created means mRsvSettings is already set whenever the
        // presenter asks for it.
        ButterKnife.bind(this);
        presenter = new AlbumPresenter(this, this);
        editButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        presenter.loadData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        presenter.bindListeners();
    }

    @OnClick(R.id.tv_video)
    public void onViewClicked(View view) {
        presenter.handleViewClick();
    }

    @Override
    protected void onDestroy() { 
        super.onDestroy();
        // The presenter is released before ButterKnife unbinds the views it may still reference.
        presenter.release();
        ButterKnife.unbind(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling and its consumed result come entirely from the presenter, and the
        // superclass handler is not called.
        return presenter.onTouchEvent(event);
    }

    @Bind(R.id.rsv_menu)
    RouletteSelectionView mRsvSettings;

    @Override
    public RouletteSelectionView getRouletteSelectionView() {
        return mRsvSettings;
    }

}
