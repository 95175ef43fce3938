/*
 * Shows the downloaded image files of one construct model. The model's folder name, id, control
 * option and display name arrive as intent extras. The files are sorted and their absolute paths
 * passed to a photo fragment that replaces the imageBG container. The title view is restyled after
 * layout so that it sits just right of the back button.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.showphoto.CHShowPhotoFragment;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ConstructDetailActivity extends CHBGActivity {


    /**
     * Stays -1 only when there is no intent; with an intent, a missing extra gives 0.
     */
    private int constructId = -1;
    private String controlOption = "";

    @Override
    protected void initView() {
        super.initView();
        backgroundImage.setActualImageResource(R.drawable.build_bg_superbot);
        // Posted so it runs after layout, when backButton's position and width are measured;
        // before layout getWidth returns 0 and the title would overlap the button.
        titleText.post(new Runnable() {
            @Override
            public void run() {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setX(backButton.getX() + backButton.getWidth() + CalculateUtils.dpToPx(10));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any child views of bleContainer each time the activity returns to the foreground.
        if (bleContainer.getChildCount() > 0)
            bleContainer.removeAllViews();
    }

    @Override
    protected void initData() {
        super.initData();
        ArrayList<String> files = new ArrayList<>();

        Intent i = getIntent();
        String fileName = null;
        if (i != null) {
            constructId = i.getIntExtra("construct_detail", 0);
            fileName = i.getStringExtra("FileName");
            controlOption = i.getStringExtra("ControlOption");
            titleText.setText(i.getStringExtra("ModelName"));

            // A null listing leaves files empty, and the fragment then gets no paths.
            File[] fs = DownLoadUtils.listFiles(fileName);
            if (fs != null) {
                // Shorter names first, equal lengths alphabetically
                Arrays.sort(fs, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return compareByName(o1, o2);
                    }

                    // Example: "2.jpg" (5 chars) sorts before "10.jpg" (6 chars), so unpadded
                    // numbers come out in numeric order; the equal-length names "b.jpg" and
                    // "A.jpg" compare ignoring case, giving "A.jpg" first.
                    public int compareByName(File f1, File f2) {
                        String filename1 = f1.getName();
                        String filename2 = f2.getName();
                        int diff = filename1.length() - filename2.length();
                        if (diff == 0) {
                            return filename1.compareToIgnoreCase(filename2);
                        } else {
                            return diff;
                        }
                    }
                });
                for (File f : fs) {
                    files.add(f.getAbsolutePath());
                }
            }
        }

        // The title passed here is the ModelName extra set above, and fileName is still null when
        // there was no intent.
        getSupportFragmentManager().beginTransaction().replace(R.id.imageBG,
                CHShowPhotoFragment.newInstanceWithControlOption(files, constructId, 0, titleText.getText().toString(), fileName, titleText, controlOption)).commit();
    }
}
