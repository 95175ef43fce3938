package com.robot.td.minirobot.model.bean;

/**
 * A video or photo of a list: its address and title, or its file and thumbnail in the album.
 */
public class AlbumBean {
    private String url;
    private String title;
    private String path;
    private String thumbPath;
    private boolean selected;

    /**
     * List entries use url and title; path and thumbPath stay null, selected false.
     */
    public AlbumBean(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Album entries use path, thumbPath and selected; url and title stay null.
     */
    public AlbumBean(String path, String thumbPath, boolean selected) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isSelected() {
        return selected;
    }
}
