/*
 * Full-screen photo viewer that reads a photo list and a start index from the launching intent and
 * shows them in a CHShowPhotoFragment. With an index, any page selection closes it. Without one it
 * acts as a tutorial that closes only on the last page and first records true under the preference
 * key named by the ClassName extra.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.ui.fragment.showphoto.CHShowPhotoFragment;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.ch_activity_bg);
    }

    /**
     * Filled once from the intent; both the fragment and the last-page check read this list.
     */
    private ArrayList photoData = new ArrayList();
    private int selectIndex;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // The same extra key is read as strings and as integers, and the string list is used
            // when present, otherwise the integer list.
            ArrayList stringList = intent.getStringArrayListExtra("show_photo_data");
            ArrayList integerList = intent.getIntegerArrayListExtra("show_photo_data");
            selectIndex = intent.getIntExtra("show_photo_select", -1);
            photoData.addAll(stringList == null ? integerList : stringList);
        }
        LogUtils.info(selectIndex + "");
        // A missing index (-1) starts the fragment at page 0, while selectIndex keeps -1 to mark
        // tutorial mode.
        CHShowPhotoFragment fragment = CHShowPhotoFragment.newInstance(photoData, -1, selectIndex != -1 ? selectIndex : 0);
        fragment.setUserAction(new CHShowPhotoFragment.UserAction() {
            @Override
            public void forPositionSelected(int index) {
                if (selectIndex == -1) {
                    // Tutorial mode: close only after the last page is reached
                    if (index < photoData.size() - 1) {
                        return;
                    }
                    // With 5 photos, pages 0 to 3 return early; page 4 stores true under the
                    // ClassName key and then finishes.
                    SpUtils.putBoolean(intent.getStringExtra("ClassName"), true);
                }
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.imageBG, fragment).commit();
        // The tutorial tip dialog appears only when the show_tip extra is true, on top of the
        // fragment that was just committed.
        if (intent.getBooleanExtra("show_tip", false)) {
            DialogUtils.showResDialog(this, R.string.tutorial_tip);

        }
    }


}
