package com.telrolor.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Reads the videos and video albums of the MediaStore off the main thread and hands each result
 * to its listener on the main thread.
 */
public class VideoSelectorDomain {

    private VideoAlbumController albumController;
    private Handler handler = new Handler(Looper.getMainLooper());

    public VideoSelectorDomain(Context context) {
        albumController = new VideoAlbumController(context);
    }

    /** The newest videos of every album. */
    public void getReccent(final OnLocalReccentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(listener, albumController.getCurrent());
            }
        }).start();
    }

    /** The album list: "最近视频" first, then one entry per bucket. */
    public void updateAlbum(final OnLocalAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoAlbumModel> albums = albumController.getAlbums();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumLoaded(albums);
                    }
                });
            }
        }).start();
    }

    /** The videos of the album (bucket) with this name. */
    public void getAlbum(final String name, final OnLocalReccentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(listener, albumController.getAlbum(name));
            }
        }).start();
    }

    private void deliver(final OnLocalReccentListener listener, final List<VideoModel> videos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPhotoLoaded(videos);
            }
        });
    }

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<VideoModel> videos);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<VideoAlbumModel> albums);
    }
}
