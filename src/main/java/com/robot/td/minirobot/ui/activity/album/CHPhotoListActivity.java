/*
 * Scratch photo list that shows an AlbumFragmentPhoto, built with argument 3, in the background
 * frame. The visible edit button toggles that fragment's edit mode.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.utils.ResUtils;

public class CHPhotoListActivity extends CHBGFrameLayoutActivity {
    /**
     * Kept so the edit button listener reaches the same fragment instance that was shown.
     */
    private AlbumFragmentPhoto photoFragment;

    @Override
    protected void initView() {
        super.initView();
        photoFragment = AlbumFragmentPhoto.newInstance(3);
        showInFrame(photoFragment);
        titleText.setText(ResUtils.getString(R.string.scratch_photo));
        editButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoFragment.toggleEdit();
            }
        });
    }
}
