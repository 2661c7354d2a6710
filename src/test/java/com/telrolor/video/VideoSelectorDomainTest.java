package com.telrolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorDomainTest {

    /** MediaStore stand-in: every video query gets these rows (path, bucket, size), oldest first. */
    public static class VideoProvider extends ContentProvider {
        static final Object[][] ROWS = {
                {"/sdcard/DCIM/a.mp4", "Camera", 50000L},
                {"/sdcard/Movies/tiny.mp4", "Movies", 100L},
                {"/sdcard/DCIM/b.mp4", "Camera", 60000L},
                {"/sdcard/Movies/c.mp4", "Movies", 70000L},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] r : ROWS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    row[i] = col.equals(MediaStore.Video.Media.DATA) ? r[0]
                            : col.equals(MediaStore.Video.Media.BUCKET_DISPLAY_NAME) ? r[1]
                            : col.equals(MediaStore.Video.Media.SIZE) ? r[2] : 0L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumsCountVideosPerBucketAfterTheRecentAlbum() throws Exception {
        Robolectric.setupContentProvider(VideoProvider.class, MediaStore.AUTHORITY);
        final Object[] result = new Object[1];
        new VideoSelectorDomain(RuntimeEnvironment.getApplication()).updateAlbum(
                new VideoSelectorDomain.OnLocalAlbumListener() {
                    @Override
                    public void onAlbumLoaded(List<VideoAlbumModel> albums) {
                        result[0] = albums;
                    }
                });
        long deadline = System.currentTimeMillis() + 5000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        @SuppressWarnings("unchecked")
        List<VideoAlbumModel> albums = (List<VideoAlbumModel>) result[0];

        // tiny.mp4 is under the size cut-off; the newest row names each album's cover.
        assertEquals(3, albums.size());
        assertEquals("最近视频", albums.get(0).getName());
        assertEquals(3, albums.get(0).getCount());
        assertEquals("Movies", albums.get(1).getName());
        assertEquals(1, albums.get(1).getCount());
        assertEquals("Camera", albums.get(2).getName());
        assertEquals(2, albums.get(2).getCount());
        assertEquals("/sdcard/DCIM/b.mp4", albums.get(2).getRecent());
    }
}
