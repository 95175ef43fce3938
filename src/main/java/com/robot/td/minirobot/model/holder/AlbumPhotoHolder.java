/*
 * Binds one photo entry of an album list to an AlbumPhotoView. Each bind shows the thumbnail
 * loaded from the photo's own file path, toggles the selection mark, and reports the selection
 * state to the shared AlbumAdapter. The delete callback, registered once in initView, removes the
 * file at the tapped position and then asks the owning fragment to refresh the list.
 */
package com.robot.td.minirobot.model.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;

import java.io.File;
import java.util.List;

public class AlbumPhotoHolder extends BaseHolder_RV<AlbumBean> {
  private AlbumPhotoView photoView;
  private AlbumBean currentItem;
  private AlbumAdapter adapter;
  AlbumFragmentPhoto fragment;

  public AlbumPhotoHolder(Context context, List<AlbumBean> datasource, View view, AlbumAdapter adapter, AlbumFragmentPhoto fragment) {
    super(context, datasource, view);
    this.adapter = adapter;
    this.fragment = fragment;
  }

  @Override
  protected void initView(View view) {
        photoView = (AlbumPhotoView) view;
        photoView.setCallBack(new AlbumPhotoView.CallBack() {
          @Override
          public void onDelete(View view) {
            // The position is read at click time, not bind time, so it follows any reordering. It
            // is RecyclerView.NO_POSITION (-1) while layout is pending, and the tap is then ignored.
            int position =AlbumPhotoHolder.this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // dataList comes from the base holder, and the index is the adapter position, so this
            // list must still match the adapter's items when the tap happens.
            String photoPath = AlbumPhotoHolder.this.dataList.get(position).getPath();
            File photoFile =new File(photoPath);
            // A file that is already missing is skipped. The delete result is not checked, and the
            // fragment refreshes either way.
            if(photoFile.exists()){
              photoFile.delete();
            }
            fragment.refreshData();
          }
        });
  }

  @Override
  protected void bindData(AlbumBean data, int i) {
    // currentItem is kept for loadThumbnail and is replaced on each rebind of a recycled holder.
    currentItem = data;
    loadThumbnail();
    if (data.isSelected()) {/**如果被选中*/
      photoView.selectedMark.setVisibility(View.VISIBLE);
      // Every bind calls exactly one adapter hook: a selected item passes its view, and an
      // unselected one calls onItemDeselected.
      adapter.onItemSelected(photoView);
    }else{
      photoView.selectedMark.setVisibility(View.INVISIBLE);
      adapter.onItemDeselected();
    }
  }
  /**加载缩略图*/
  private void loadThumbnail() {
    // The null check covers a call made before any bind. The image is loaded from the full photo
    // file through a file URI.
    if (currentItem != null) {
      String  path = currentItem.getPath();
      photoView.thumbImage.setImageURI(Uri.fromFile(new File(path)));
    }
  }
}
