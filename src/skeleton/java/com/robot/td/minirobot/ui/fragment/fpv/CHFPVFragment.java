package com.robot.td.minirobot.ui.fragment.fpv;

import android.support.v4.app.Fragment;
import android.widget.TextView;

/** Skeleton: a bare camera view until issue 15 brings the real one into the build (then delete this file). */
public class CHFPVFragment extends Fragment {
    public static CHFPVFragment newInstance(TextView tvTitle) {
        return new CHFPVFragment();
    }
}
