/*
 * Binds one video entry of an album list to an AlbumVideoView. Each bind shows the separate
 * thumbnail file, toggles the selection mark, and reports the selection state to the shared
 * AlbumAdapter. The delete callback, registered once in initView, removes both the video file and
 * its thumbnail file for the tapped position, then asks the owning fragment to reload its data.
 */
package com.robot.td.minirobot.model.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumVideoView;

import java.io.File;
import java.util.List;

public class AlbumVideoHolder extends BaseHolder_RV<AlbumBean> {
  AlbumVideoView videoView;
  private AlbumBean currentItem;
  private AlbumAdapter adapter;
  AlbumFragmentVideo fragment;

  public AlbumVideoHolder(Context context, List<AlbumBean> datasource, View view, AlbumAdapter adapter, AlbumFragmentVideo fragment) {
    super(context, datasource, view);
    this.adapter = adapter;
    this.fragment = fragment;
  }

  @Override
  protected void initView(View view) {
        videoView = (AlbumVideoView) view;
        videoView.setCallBack(new AlbumVideoView.CallBack() {
          @Override
          public void onDelete(View view) {
            // Read at click time; -1 (NO_POSITION) during a pending layout ignores the tap.
            int position =AlbumVideoHolder.this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            String videoPath = AlbumVideoHolder.this.dataList.get(position).getPath();
            // Both paths are read for the same position before anything is deleted, because the
            // thumbnail is kept in its own file and must be removed along with the video.
            String thumbPath =AlbumVideoHolder.this.dataList.get(position).getThumbPath();

            File videoFile =new File(videoPath);
            File thumbFile =new File(thumbPath);
            // Each file is checked and deleted on its own, so a missing thumbnail does not stop
            // the video from being deleted. Neither delete result is checked.
            if(videoFile.exists()){
              videoFile.delete();
            }
            if(thumbFile.exists()){
              thumbFile.delete();
            }

            // The refresh runs whatever the delete results were.
            fragment.refreshData();
          }
        });
  }

  @Override
  protected void bindData(AlbumBean data, int i) {
    // Kept so loadThumbnail can read the thumbnail path; each rebind of a recycled holder replaces
    // it.
    currentItem = data;
    loadThumbnail();
    if (data.isSelected()) {/**如果被选中*/
      videoView.selectedMark.setVisibility(View.VISIBLE);
      // Every bind calls exactly one adapter hook, passing the view only when the item is
      // selected.
      adapter.onItemSelected(videoView);
    }else{
      videoView.selectedMark.setVisibility(View.INVISIBLE);
      adapter.onItemDeselected();
    }
  }


  /**加载缩略图*/
  private void loadThumbnail() {
    if (currentItem != null) {
      // Uses getThumbPath rather than the video path, so the list shows the thumbnail file, not
      // the video file itself.
      String  path = currentItem.getThumbPath();
      videoView.thumbImage.setImageURI(Uri.fromFile(new File(path)));
    }
  }
}
