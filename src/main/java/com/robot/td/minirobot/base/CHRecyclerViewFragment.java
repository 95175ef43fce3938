/*
 * Fragment base that shows items in a three-column grid: initView inflates the shared RecyclerView
 * layout and binds mRecyclerView to it, and initData then sets the grid layout and its spacing
 * decoration.
 */
package com.robot.td.minirobot.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class CHRecyclerViewFragment extends BaseFragment {

    @Bind(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    public ArrayList<ModelBean> models = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        // Must run before initData, which uses mRecyclerView.
        ButterKnife.bind(this, rootView);

    }

    @Override
    protected void initData() {
        super.initData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerView.addItemDecoration(new RVItemDecoration(3));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound field, so mRecyclerView is null from here on.
        ButterKnife.unbind(this);
    }
}
