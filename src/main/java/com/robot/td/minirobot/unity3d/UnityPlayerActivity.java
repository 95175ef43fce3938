// Stands in for the Unity player, the host program that shows a model's 3D build: a plain screen with the
// model's name (from ModelMsg "name,path,time") and image (ModelImageUrl), closed by the FinishUnityActivity broadcast.
package com.robot.td.minirobot.unity3d;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;

public class UnityPlayerActivity extends Activity {
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below, ModelMsg is "name,path,time", and only the text before the first comma is shown.
        setContentView(R.layout.unity_player);
        ((TextView) findViewById(R.id.unityModelName)).setText(getIntent().getStringExtra("ModelMsg").split(",")[0]);
        ((SimpleDraweeView) findViewById(R.id.unityModelImage)).setImageURI(getIntent().getStringExtra("ModelImageUrl"));
        // Registered here and unregistered in onDestroy, so the broadcast closes the screen at any
        // point in its life, even in the background.
        registerReceiver(finishReceiver, new IntentFilter("FinishUnityActivity"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
