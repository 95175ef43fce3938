/*
 * Sets up a common screen frame for activities: the layout a subclass chooses, a back button that
 * closes the activity, and a question button that opens ShowPhotoActivity with a list of ids. The
 * layout id is fixed at construction. initView inflates it and looks up the header views, and
 * initListener then wires clicks onto those same fields, so initListener needs initView to have
 * run first.
 */
package com.robot.td.minirobot.ui.activity.bg;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class CH108BGActivity extends BaseActivity {

	protected SimpleDraweeView backButton;
	protected SimpleDraweeView questionButton;
    protected FontTextView titleText;
    protected ConstraintLayout buttonLayout;
	/**
	 * Layout passed to setContentView in initView; the no-argument constructor uses the base
	 * layout, and subclasses pass their own.
	 */
	protected int layoutResId;
	
	protected CH108BGActivity(){
		this(R.layout.ch_108_activity_bg_base);
	}
	
	protected CH108BGActivity(int layoutResId){
		this.layoutResId = layoutResId;
	}


	
	@Override
	protected void initView(){
		super.initView();
		setContentView(layoutResId);
		
        backButton = findViewById(R.id.iv_back);
        questionButton = findViewById(R.id.iv_question);

        titleText = findViewById(R.id.tv_title_top);
		titleText.setTextColor(ResUtils.getColor(R.color.modelName));
        
        buttonLayout = findViewById(R.id.btnLayout);
        // The imageBG2 view stays in the layout but is hidden on this screen.
        findViewById(R.id.imageBG2).setVisibility(View.INVISIBLE);


        if(questionButton != null){
        	questionButton.setActualImageResource(R.drawable.question_mark_edu);
        }

        if(backButton != null){
        	backButton.setActualImageResource(R.drawable.back108);
        }
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    }
	
	
	@Override
	protected void initListener(){
		super.initListener();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked();
			}
		});
		
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoShow();
			}
		});
	}

	protected void onBackClicked(){
		finish();
	}
	
	void openPhotoShow() {
		Intent intent = new Intent (this, ShowPhotoActivity.class);
		// selectedIds is sent when Global.isMainMenuNotHome() is true, checkedIds otherwise, with
		// show_photo_select set to 0.
		ArrayList<Integer> ids = Global.isMainMenuNotHome() ? selectedIds:checkedIds;
		intent.putIntegerArrayListExtra("show_photo_data", ids);
		intent.putExtra("show_photo_select", 0);
		startActivity(intent);
	}
}
