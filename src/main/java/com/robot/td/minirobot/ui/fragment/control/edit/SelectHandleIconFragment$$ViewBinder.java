/*
 * Connects SelectHandleIconFragment's layout to its fields. bind looks up each view by id, casts
 * it into the matching field, and sends clicks on the four images, edit and confirm to
 * target.onViewClicked. unbind nulls the same nine fields so the fragment holds no views after
 * destruction.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class SelectHandleIconFragment$$ViewBinder<T extends SelectHandleIconFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent, so
    // every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.imageView_below, "field 'mImageViewBelow'");
    target.mImageViewBelow = finder.castView(view, R.id.imageView_below, "field 'mImageViewBelow'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'mTvDes'");
    target.mTvDes = finder.castView(view, R.id.tv_des, "field 'mTvDes'");
    view = finder.findRequiredView(source, R.id.tv_handshan_name, "field 'mTvHandshanName'");
    target.mTvHandshanName = finder.castView(view, R.id.tv_handshan_name, "field 'mTvHandshanName'");
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mImageView1' and method 'onViewClicked'");
    target.mImageView1 = finder.castView(view, R.id.imageView1, "field 'mImageView1'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // click has been re-enabled on the main thread, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // Every click goes to this one method, which tells the views apart by id.
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mImageView2' and method 'onViewClicked'");
    target.mImageView2 = finder.castView(view, R.id.imageView2, "field 'mImageView2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.imageView3, "field 'mImageView3' and method 'onViewClicked'");
    target.mImageView3 = finder.castView(view, R.id.imageView3, "field 'mImageView3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.imageView4, "field 'mImageView4' and method 'onViewClicked'");
    target.mImageView4 = finder.castView(view, R.id.imageView4, "field 'mImageView4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mEditBtn' and method 'onViewClicked'");
    target.mEditBtn = finder.castView(view, R.id.tv_edit, "field 'mEditBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    // Same pattern as the other clickable views: store the field, then attach the debounced click.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = finder.castView(view, R.id.tv_confirm, "field 'mConfirmBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mImageViewBelow = null;
    target.mTvDes = null;
    target.mTvHandshanName = null;
    target.mImageView1 = null;
    target.mImageView2 = null;
    target.mImageView3 = null;
    target.mImageView4 = null;
    target.mEditBtn = null;
    target.mConfirmBtn = null;
  }
}
