/*
 * Picks one of four handle icons for the left or right side of the current mode from
 * Global.getMode. initData reads the side once from the SpUtils key edit_what (0 means left).
 * onResume reloads the icon index from the mode each time the fragment shows, so it reflects
 * changes made in an activity launched from here. Tapping an image changes only the local index
 * and the preview, while edit and confirm write the index into the mode before opening an editor
 * or finishing.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.control.edit.EditHandleActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectDifferencesMode;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

public class SelectHandleIconFragment extends BaseFragment {

    @Bind(R.id.imageView_below)
    ImageView mImageViewBelow;
    @Bind(R.id.tv_des)
    TextView mTvDes;
    @Bind(R.id.tv_handshan_name)
    TextView mTvHandshanName;
    @Bind(R.id.imageView1)
    ImageView mImageView1;
    @Bind(R.id.imageView2)
    ImageView mImageView2;
    @Bind(R.id.imageView3)
    ImageView mImageView3;
    @Bind(R.id.imageView4)
    ImageView mImageView4;
    @Bind(R.id.tv_edit)
    TextView mEditBtn;
    @Bind(R.id.tv_confirm)
    TextView mConfirmBtn;
    /**
     * Current choice, 1 to 4, used as a direct index into the refreshIcon arrays.
     */
    private int iconIndex =1;
    /**
     * True when the left icon is edited, false for the right icon.
     */
    private boolean editingLeft;

    @Override
    protected void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_edit_parts);
        ButterKnife.bind(this, rootView);

        mImageView1.setImageResource(R.drawable.handshank_1_edu);
        mImageView2.setImageResource(R.drawable.handshank_2_edu);
        mImageView3.setImageResource(R.drawable.handshank_3_edu);
        mImageView4.setImageResource(R.drawable.handshank_4_edu);

        mEditBtn.setBackgroundResource(R.drawable.menu_unselect_edu);
        mConfirmBtn.setBackgroundResource(R.drawable.menu_unselect_edu);
    }

    @Override
    protected void initData() {
        super.initData();

        // Read once, so the side stays fixed for this fragment's lifetime.
        editingLeft = SpUtils.getInt("edit_what") == 0;

    }

    @Override
    public void onResume() {
        super.onResume();
        ModeBean mode = Global.getMode();
        if (editingLeft) {
            Integer leftIcon = mode.getLeftIcon();
            // A mode with no icon yet shows icon 1.
            iconIndex = leftIcon==null? 1: leftIcon;
        }else {
            Integer rightIcon = mode.getRightIcon();
            iconIndex = rightIcon==null?1:rightIcon;
        }
        // Called after the index is reloaded so the preview, description and name match the stored
        // choice.
        refreshIcon();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.tv_edit, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView1:
                iconIndex =1;
                refreshIcon();
                break;
            case R.id.imageView2:
                iconIndex =2;
                refreshIcon();
                break;
            case R.id.imageView3:
                iconIndex =3;
                refreshIcon();
                break;
            case R.id.imageView4:
                iconIndex =4;
                refreshIcon();
                break;
            case R.id.tv_edit:
                // The index is stored before launching, so the launched activity and the next
                // onResume see it.
                if (editingLeft) {
                    Global.getMode().setLeftIcon(iconIndex);
                }else {
                    Global.getMode().setRightIcon(iconIndex);
                }
                // Icons 1 and 4 open SelectDifferencesMode, and icons 2 and 3 open
                // EditHandleActivity. The fragment stays open underneath in both cases.
                switch (iconIndex) {
                    case 1:
                    case 4:
                        startActivity(new Intent(activity, SelectDifferencesMode.class));
                        break;
                    case 2:
                    case 3:
                        startActivity(new Intent(activity, EditHandleActivity.class));
                        break;
                }
                break;
            case R.id.tv_confirm:
                if (editingLeft) {
                    Global.getMode().setLeftIcon(iconIndex);
                }else {
                    Global.getMode().setRightIcon(iconIndex);
                }
                activity.finish();
                break;
        }
    }

    public void refreshIcon() {
        // Index 0 holds a 0 placeholder so iconIndex 1 to 4 maps straight to a resource. Example:
        // iconIndex 3 picks handshank_3_edu, button_describe3 and button_name3.
        int[] imgResIds={0,R.drawable.handshank_1_edu,R.drawable.handshank_2_edu,R.drawable.handshank_3_edu,R.drawable.handshank_4_edu};
        int[] desResIds={0,R.string.button_describe1,R.string.button_describe2,R.string.button_describe3,R.string.button_describe4};
        int[] handshankNameResIds={0,R.string.button_name1,R.string.button_name2,R.string.button_name3,R.string.button_name4};
        mImageViewBelow.setImageResource(imgResIds[iconIndex]);
        mTvDes.setText(desResIds[iconIndex]);
        mTvHandshanName.setText(handshankNameResIds[iconIndex]);
    }
}
