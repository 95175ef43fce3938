package com.robot.td.minirobot.ui.fragment.album;

import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.Global;

import java.io.File;

/**
 * The saved recordings (.avi), each shown by the snapshot taken as it started (same name, .jpg).
 */
public class AlbumFragmentVideo extends AlbumFragmentPhoto {

    public static AlbumFragmentVideo newInstance(int columns) {
        return withColumns(new AlbumFragmentVideo(), columns);
    }

    @Override
    protected File dir() {
        return Global.getVideoDir();
    }

    @Override
    protected AlbumBean toBean(File file) {
        String path = file.getPath();
        // Only .avi files are listed, so the .jpg snapshots beside them are dropped. The snapshot
        // path swaps the 4-character ".avi" for ".jpg": a/b.avi gives a/b.jpg.
        return path.endsWith(".avi") ? new AlbumBean(path, path.substring(0, path.length() - 4) + ".jpg", editing) : null;
    }
}
