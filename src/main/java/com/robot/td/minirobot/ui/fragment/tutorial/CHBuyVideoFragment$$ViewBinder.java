/*
 * Binds the four views of the buy-video screen to their CHBuyVideoFragment fields: bind looks up
 * each required view by id in the source and casts it into the matching target field, and unbind
 * sets those same fields back to null.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;

public class CHBuyVideoFragment$$ViewBinder<T extends CHBuyVideoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // of these ids must exist in the layout being bound.
        view = (View) finder.findRequiredView(source, R.id.videoImageView, "field '_videoImageView'");
        target._videoImageView = finder.castView(view, R.id.videoImageView, "field '_videoImageView'");
        view = (View) finder.findRequiredView(source, R.id.infoMsg, "field '_infoMsg'");
        target._infoMsg = finder.castView(view, R.id.infoMsg, "field '_infoMsg'");
        view = (View) finder.findRequiredView(source, R.id.payBtn, "field '_payBtn'");
        target._payBtn = finder.castView(view, R.id.payBtn, "field '_payBtn'");
        view = (View) finder.findRequiredView(source, R.id.codeBtn, "field '_codeBtn'");
        target._codeBtn = finder.castView(view, R.id.codeBtn, "field '_codeBtn'");
    }

    @Override
    public void unbind(T target) {
        target._videoImageView = null;
        target._infoMsg = null;
        target._payBtn = null;
        target._codeBtn = null;
    }
}
