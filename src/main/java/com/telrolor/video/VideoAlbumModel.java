package com.telrolor.video;

import java.io.Serializable;

/**
 * One video album (a MediaStore bucket): its name, how many videos it holds, the path of the video
 * shown as its cover, and whether it is the album chosen in the list.
 */
public class VideoAlbumModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public VideoAlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public VideoAlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void increaseCount() {
        count++;
    }
}
