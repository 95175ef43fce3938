/*
 * Fragment base that builds its view once and reuses it. onCreate stores the host activity and
 * calls init, and onCreateView runs initView, initData and initListener only while rootView is
 * still null. Subclasses must assign rootView in initView, or null is returned as the view.
 */
package com.robot.td.minirobot.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;

public class BaseFragment extends Fragment {

    public Activity activity;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView==null){
            initView();
            initData();
            initListener();
        }else {
            // A reused view may still be attached to the previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent=(ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void showMessage(String msg) {
        if (msg == null) {
            // A null message is replaced by the CheckInternet string resource.
            msg = ResUtils.getString(R.string.CheckInternet);
        }
        DialogUtils.showMessageDialog(activity, msg);
    }
    protected void init() {
    }


    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

}
