/*
 * Lists the tutorial entries stored for the current kit and plays the video behind an entry when
 * its video button is tapped. The kit key is read from shared preferences and looked up in the
 * application's modelVideoMap, and initListener attaches the button listener to the adapter that
 * initData created. Any other button shows a coming-soon message.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import java.util.ArrayList;

import org.json.JSONException;

public class MenuFragmentTutorial extends CHScanRecyclerViewFragment {

    private ArrayList<ModelBean> models = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        MyApplication application = MyApplication.getInstance();
        // When no kit type is stored, the default value becomes the map key; a key with no entry
        // yields null, which the check below handles.
        String kitType = SpUtils.getString("AppKitType","");
        ArrayList<ModelBean> modelTutorials = application.modelVideoMap.get(kitType);
        // A kit with no tutorials gets an empty list, since initListener uses the adapter.
        if(modelTutorials != null && modelTutorials.size()>0){

            models.addAll(modelTutorials);
        }
        adapter = new CHModelAdapter(activity, models,R.layout.ch_model_itemview,layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onTextClick(int position, String title) {
                ModelBean model = models.get(position);
                // The button title decides the action: only the button labelled with the video
                // string plays, and any other label falls through to the coming-soon dialog.
                if(title.equals(ResUtils.getString(R.string.scratch_video))){
                    try {
                        // The URL is read from the entry's JSON under ResourceUrl; if that key is
                        // missing, the JSONException is only printed and nothing plays.
                        String videoUrl = model.getJson().getString("ResourceUrl");
                        playVideo(videoUrl,model.getLabel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    showComingSoon();
                }
            }

            @Override
            public void onTextLongClick(int position, String title) {

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
    }

    /**
     * Opens the share-button player class on url, with title as the label shown for the video.
     */
    void playVideo(String url,String title){
        CHJzvdStdShowShareButton.start(getActivity(),CHJzvdStdShowShareButton.class,url,title);
    }

    void showComingSoon(){
        DialogUtils.showMessageDialog(activity,ResUtils.getString(R.string.coming_soon));
    }
}
