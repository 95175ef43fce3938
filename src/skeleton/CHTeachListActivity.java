// Skeleton of the first commit's CHTeachListActivity (excluded until issue 12 builds it; kept out of the package path so that exclude does not hit it): delete this file then.
package com.robot.td.minirobot.ui.activity.tutorial;

import android.app.Activity;

public class CHTeachListActivity extends Activity {
}
