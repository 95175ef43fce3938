/*
 * Shows a list of strings and marks the entry at selectedIndex as selected, which lets the layout
 * style that row differently.
 */
package com.robot.td.minirobot.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;

public class CHOptionAdapter extends CHBaseAdapter<String> {

    /**
     * Read only during binding, so rows are redrawn only after the list is refreshed. It defaults
     * to 0, which marks the first entry.
     */
    public int selectedIndex;

    @Override
    public void bindViewHolder(CHBaseViewHolder holder, String item, final int position) {
        TextView textView = holder.getTextView(R.id.text_view);
        textView.setText(item);
        // At most one row matches, because only position equal to selectedIndex is marked; a
        // negative or out-of-range index marks none.
        textView.setSelected(position == selectedIndex);
    }

    @Override
    public void initItemView(View view) {
    }

    protected CHOptionAdapter() {
        super(null, null, 0);
    }
}
