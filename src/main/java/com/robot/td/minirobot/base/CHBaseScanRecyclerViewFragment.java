/*
 * Fragment base for a RecyclerView whose items snap to the center, where the centered item counts
 * as selected. onItemSelected is reached in three ways: when scrolling goes idle, after onResume
 * once layout has run, and when a tap lands on an item that is not centered; tapping the centered
 * item calls onItemClicked instead. A subclass must assign the adapter field before initListener
 * runs, because a click listener is set on it there.
 */
package com.robot.td.minirobot.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ScrollHelper;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Utils;

public class CHBaseScanRecyclerViewFragment<T extends CHBaseAdapter> extends BaseFragment {

    public RecyclerView recyclerView;

    public ScaleLayoutManager layoutManager;

    public T adapter;

    @Override
    protected void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The builder gets -40 dp converted to pixels and a minimum scale of 0.7.
        layoutManager = new ScaleLayoutManager.Builder(activity, CalculateUtils.dpToPx(-40))
                .setMinScale(0.7f).build();
        recyclerView.setLayoutManager(layoutManager);
        CenterSnapHelper centerSnapHelper=new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        selectCurrentItem();
    }

    public void selectCurrentItem(){
        // Posted so it runs after the pending layout pass; findViewByPosition can still return
        // null, so onItemSelected must accept a null view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onItemSelected(layoutManager.findViewByPosition(layoutManager.getCurrentPosition()),layoutManager.getCurrentPosition());
            }
        });
    }

    public void scrollToItem(int pos){
        // Only a position that has a laid-out view yields a non-null v here.
        View v= layoutManager.findViewByPosition(pos);
        ScrollHelper.smoothScrollToTargetView(recyclerView,v);
        onItemSelected(v,pos);
    }


    @Override
    protected void initListener() {
        super.initListener();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    // Selection is reported once scrolling stops.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        onItemSelected(layoutManager.findViewByPosition(layoutManager.getCurrentPosition())
                                ,layoutManager.getCurrentPosition());
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View root, int position) {
                super.onItemClick(root, position);
                // Example: with item 2 centered, tapping item 4 scrolls it to the center and
                // selects it, while tapping item 2 again reports a click.
                if(position!=layoutManager.getCurrentPosition()){
                    ScrollHelper.smoothScrollToTargetView(recyclerView,root);
                    onItemSelected(root,position);
                }else{
                    onItemClicked(position);
                }
            }
        });
    }

    /**
     * Empty hook; v may be null when the position has no laid-out view.
     */
    public void onItemSelected(View v,int pos){
    }

    public void onItemClicked(int pos){

    }


}
