/*
 * Carousel fragment that marks the selected item by calling setScale(true) on it and
 * setScale(false) on the one selected before; a null view leaves the current selection unchanged.
 */
package com.robot.td.minirobot.base;

import android.view.View;

import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.ui.view.CHModelItemView;

public class CHScanRecyclerViewFragment extends CHBaseScanRecyclerViewFragment<CHModelAdapter> {
    public CHModelItemView selectedItem;

    @Override
    public void onItemSelected(View v, int pos) {
        super.onItemSelected(v, pos);
        if(v==null){
            return;
        }
        if(selectedItem!=null){
            selectedItem.setScale(false);
        }
        // Every item view must be a CHModelItemView, or this cast throws.
        selectedItem=(CHModelItemView) v;
        selectedItem.setScale(true);
    }
}
