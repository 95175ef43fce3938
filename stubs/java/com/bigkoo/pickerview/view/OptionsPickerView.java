// Stands in for Android-PickerView's OptionsPickerView: a dialog listing the options; the submit button confirms
// one.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> options = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        final int[] choice = {selected};
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(builder.context, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(builder.contentTextSize);
                return view;
            }
        };
        new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setPositiveButton(builder.submitText != null ? builder.submitText : builder.context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected = choice[0];
                                // Only one level is kept: the listener always gets 0 for the
                                // second and third options and a null view. The options are shown
                                // as a single-choice dialog list, not as the library's wheels.
                                builder.listener.onOptionsSelect(selected, 0, 0, null);
                            }
                        })
                .show();
    }
}
