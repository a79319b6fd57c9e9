package app.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/** The gallery's view of the device library: albums by folder and the media it lists. */
@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    private TestMediaStore store;

    @Before
    public void setUp() {
        store = TestMediaStore.install();
    }

    @Test
    public void albumsGroupTheFilesByFolderWithAllFirstAndTheCameraFolderNext() {
        store.addImage("/sdcard/Pictures/Saved/p1.jpg", "image/jpeg", 800, 600, 1_700_000_300L);
        store.addImage("/sdcard/DCIM/Camera/c1.jpg", "image/jpeg", 800, 600, 1_700_000_200L);
        store.addImage("/sdcard/DCIM/Camera/c2.jpg", "image/jpeg", 800, 600, 1_700_000_100L);
        store.addVideo("/sdcard/Movies/clip.mp4", 3000, 640, 360, 1_700_000_400L);

        ArrayList<Album> albums = MediaLoader.getFolders();

        assertEquals(4, albums.size());
        assertEquals("all", albums.get(0).getPath());
        assertEquals(4, albums.get(0).getCount());
        // Images are read before videos, newest first: the newest image is the "all" cover.
        assertEquals("/sdcard/Pictures/Saved/p1.jpg", albums.get(0).getCoverPath());
        assertEquals("/sdcard/DCIM/Camera", albums.get(1).getPath());
        assertEquals(2, albums.get(1).getCount());
        assertEquals("/sdcard/DCIM/Camera/c1.jpg", albums.get(1).getCoverPath());
        assertEquals("/sdcard/Pictures/Saved", albums.get(2).getPath());
        assertEquals("/sdcard/Movies", albums.get(3).getPath());

        // Images only: the video folder is gone and "all" counts three.
        ArrayList<Album> imageAlbums = MediaLoader.loadFolders(false);
        assertEquals(3, imageAlbums.size());
        assertEquals(3, imageAlbums.get(0).getCount());
    }

    @Test
    public void listingLeavesOutHiddenGifSmallPngAndTooShortVideos() {
        store.addImage("/sdcard/DCIM/Camera/keep.jpg", "image/jpeg", 800, 600, 1_700_000_500L);
        store.addImage("/sdcard/DCIM/Camera/big.png", "image/png", 400, 400, 1_700_000_400L);
        store.addImage("/sdcard/DCIM/Camera/icon.png", "image/png", 200, 1000, 1_700_000_300L);
        store.addImage("/sdcard/.thumbnails/t.jpg", "image/jpeg", 800, 600, 1_700_000_200L);
        store.addImage("/sdcard/DCIM/anim.gif", "image/gif", 800, 600, 1_700_000_100L);
        store.addVideo("/sdcard/Movies/long.mp4", 4000, 640, 360, 1_700_000_450L);
        store.addVideo("/sdcard/Movies/blink.mp4", 400, 640, 360, 1_700_000_350L);

        ArrayList<GalleryInfoBean> all = MediaLoader.loadMediaList("", 2);
        ArrayList<String> paths = new ArrayList<>();
        for (GalleryInfoBean bean : all) {
            paths.add(bean.getPath());
        }
        assertEquals(3, all.size());
        assertTrue(paths.contains("/sdcard/DCIM/Camera/keep.jpg"));
        assertTrue(paths.contains("/sdcard/DCIM/Camera/big.png"));
        assertTrue(paths.contains("/sdcard/Movies/long.mp4"));
        for (GalleryInfoBean bean : all) {
            if (bean.getPath().endsWith(".mp4")) {
                assertFalse(bean.isIsimg());
                assertEquals(4000, bean.getDuration());
            }
        }

        // Videos only, and a folder selection narrows the query.
        assertEquals(1, MediaLoader.loadMediaList("", 1).size());
        assertEquals(2, MediaLoader.loadMediaList("_data LIKE '/sdcard/DCIM/Camera/%'", 0).size());
    }
}
