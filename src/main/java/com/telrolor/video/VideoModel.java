package com.telrolor.video;

import java.io.Serializable;

/**
 * One local video file.
 */
public class VideoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
