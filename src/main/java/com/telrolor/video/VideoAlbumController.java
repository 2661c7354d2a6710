/*
 * Queries the device's external video media store and turns its rows into lists of VideoModel or
 * VideoAlbumModel. Each public method runs its own query through the ContentResolver taken at
 * construction, walks the cursor from its last row back to the first, drops rows whose size is too
 * small, and closes the cursor before returning. A null or empty query gives an empty list, so no
 * method returns null.
 */
package com.telrolor.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telrolor.utils.CommUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAlbumController {

    private ContentResolver resolver;

    public VideoAlbumController(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 获取当前的视频信息
     */
    public List<VideoModel> getCurrent() {

        // Sorted ascending by DATE_ADDED, so the backward walk below yields the newest videos
        // first.
        Cursor currentCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.SIZE
                }, null, null,
                MediaStore.Video.Media.DATE_ADDED);

        //获取至少有一个元素的游标
        if (currentCursor != null && currentCursor.moveToNext()) {
            List<VideoModel> photos = new ArrayList<VideoModel>();
            // The moveToNext in the test only proves there is a row; jumping to the last row
            // starts the backward walk at the newest video.
            currentCursor.moveToLast();
            do {
                // In a do-while, continue jumps to the moveToPrevious condition, so skipped rows
                // still move the cursor; videos of 10240 bytes or less are dropped.
                if (currentCursor.getLong(currentCursor.getColumnIndex(MediaStore.Video.Media.SIZE)) <= 10240) continue;
                VideoModel videoModel = new VideoModel();
                String path = currentCursor.getString(currentCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                //判断文件是否存在
                File file = new File(path);
                // Rows whose file is no longer on disk are skipped.
                if (!file.exists()) continue;

                //判断是否是mp4的文件
                String extName = CommUtils.getFileExtName(path);
                // The extension is compared in lower case, so "clip.MP4" is kept while "clip.3gp"
                // is skipped.
                if (!extName.toLowerCase().equals("mp4")) {
                    continue;
                }

                videoModel.setPath(currentCursor.getString(currentCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                photos.add(videoModel);
            }while (currentCursor.moveToPrevious());
            currentCursor.close();
            return photos;
        }
        if (currentCursor != null) currentCursor.close();
        return new ArrayList<VideoModel>();
    }

    /**
     * Returns a "recent videos" album that counts every kept video, followed by one album per
     * bucket name in the order buckets are first met on the backward walk. No sort order is
     * requested, so that order follows the provider's default row order.
     */
    public List<VideoAlbumModel> getAlbums() {
        List<VideoAlbumModel> videos = new ArrayList<VideoAlbumModel>();
        Map<String, VideoAlbumModel> map = new HashMap<String, VideoAlbumModel>();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,//桶名,相册名
                        MediaStore.Video.Media.SIZE
                },
                null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToLast();

            // The recent album starts at count 0 and takes its cover path from the last row, read
            // before any size check is applied.
            VideoAlbumModel videoAlbum = new VideoAlbumModel("最近视频", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), true);
            videos.add(videoAlbum);

            do {
                // Here only sizes below 10240 are skipped, so a video of exactly 10240 bytes is
                // counted here but not listed by the other two methods.
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) < 10240) continue;
                //计数最近的至上面一个
                videoAlbum.increaseCount();

                //视频中的计数增加
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                // Example: kept rows in buckets A, B, A give [recent 3, A 2, B 1], each bucket's
                // cover being the first of its rows met.
                if (map.keySet().contains(bucketName)) {
                    map.get(bucketName).increaseCount();
                }
                else {
                    VideoAlbumModel videoAlbumModel1 = new VideoAlbumModel(bucketName,
                            1,
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));

                    map.put(bucketName, videoAlbumModel1);
                    videos.add(videoAlbumModel1);
                }
            } while (cursor.moveToPrevious());
        } else {
            videos = new ArrayList<VideoAlbumModel>();
        }
        // Closes the cursor on both branches above.
        if (cursor != null) cursor.close();

        return videos;
    }


    /**
     * Selects by bucket display name through a bound argument; unlike getCurrent it checks neither
     * that the file exists nor its extension.
     */
    public List<VideoModel> getAlbum(String albumName) {
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.SIZE
                }, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { albumName },
                MediaStore.Video.Media.DATE_ADDED);

        //获取至少有一个元素的游标
        if (cursor != null && cursor.moveToNext()) {
            List<VideoModel> photos = new ArrayList<VideoModel>();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) <= 10240) continue;
                VideoModel videoModel = new VideoModel();
                videoModel.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                photos.add(videoModel);
            }while (cursor.moveToPrevious());
            cursor.close();

            return photos;
        }
        if (cursor != null) cursor.close();

        return new ArrayList<VideoModel>();
    }
}
