/*
 * Drives the editor's export through its real buttons and checks what comes out on each path: the
 * chosen size reaching the engine, progress, the saved video, the share page, a stopped export and
 * a cancelled chooser. Each test opens an editor on generated pictures through
 * EditorActivityTest's helpers and reads the engine's side through ShadowYjvideolib, whose JSON
 * EditorMusicTest.told parses. Several values here are statics (the output path, the FileProvider
 * cache, the scale choice, the waveform start, saveOver), so each test resets them before or after
 * use.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import app.giphy.ScaleChooserView;
import app.music.MusicEntry;
import app.res2.ViewIds;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Export from the editor: the size choice, the progress the engine reports, then the share page; or stopped. */
@RunWith(RobolectricTestRunner.class)
public class EditorExportTest {

    @Before
    public void newProcess() throws Exception {
        // Each test is a new process start: the output folder follows this run's shared storage.
        AppConfig.moviesOutputPath = Environment.getExternalStorageDirectory() + "/Movies/FotoPlay/";
        // FileProvider keeps its path roots per authority in a static map; clearing it makes the
        // next share URI be built from this run's storage folder instead of one cached by an
        // earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A new project from the gallery is square.
        ScaleChooserView.setSelpos(0);
    }

    /**
     * Opens a two-picture project and exports it at the size whose button id is given.
     */
    private static EditorActivity exportAt(int sizeButton) throws Exception {
        return exportAt(EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg")), sizeButton);
    }

    /**
     * The order matters: the save button shows the size chooser, the size button picks the
     * resolution, and only then does the export button start the engine.
     */
    private static EditorActivity exportAt(EditorActivity editor, int sizeButton) {
        editor.findViewById(R.id.savebt).performClick();
        editor.exportSizeView.findViewById(sizeButton).performClick();
        editor.exportSizeView.findViewById(ViewIds.exportButton).performClick();
        return editor;
    }

    @Test
    public void progressRunsToTheSharePageWithTheSavedVideo() throws Exception {
        // A song from the music page, its waveform dragged to 1 s, with its copyright line.
        String song = EditorMusicTest.song();
        // The 3000 given here matches the three seconds that EditorMusicTest.song writes.
        MusicInfoBean bean = new MusicInfoBean(3000, song, "song.wav", song);
        bean.setCopyright("Music: Song by Someone");
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg"));
        EditorActivity.selectMusicBean = new MusicEntry(bean, 0);
        MusicWavesView.setTouchtime(1000);
        EditorMusicTest.back(editor);
        // A static: later tests start from the song's start, as a new process would.
        MusicWavesView.setTouchtime(0);
        exportAt(editor, ViewIds.export1080);
        assertEquals(1000, editor.audios.get(0).getStartAudioTime());
        assertEquals(2000, editor.audios.get(0).getStoptime());
        int length = editor.info.getTotallength();
        String json = ShadowYjvideolib.getJson();
        // The project is square, so the engine's JSON must carry 1080 as one of its sides.
        assertTrue(json.contains("\"width\":1080") || json.contains("\"height\":1080"));
        assertEquals(View.VISIBLE, editor.loadingview.getVisibility());

        // Half the project's length of simulated time should put progress roughly half way; the 30
        // to 70 range leaves room for timing slack, and no share page may open yet.
        EditorActivityTest.idle(length / 2);
        float half = editor.loadingview.percent;
        assertTrue(half > 30 && half < 70);
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A further full length, 1.5 lengths in total, runs past the end, so the export has
        // finished.
        EditorActivityTest.idle(length);
        assertEquals(View.GONE, editor.loadingview.getVisibility());
        assertTrue(EditorActivity.saveOver);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra(ShareActivity.showimgpath));
        assertTrue(video.exists());
        // The saved name is "fotoplay", then 14 digits, then ".mp4".
        assertTrue(video.getName().matches("fotoplay\\d{14}\\.mp4"));
        // The device's gallery lists it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        // The share intent's data is the URI ShareActivity.getSharuri returns, and it ends in the
        // saved file's name.
        assertEquals(ShareActivity.getSharuri(""), share.getData());
        assertEquals(video.getName(), share.getData().getLastPathSegment());
        // The share page's music row gets the song's copyright line.
        assertTrue(share.getStringExtra("musicInfo").contains("Music: Song by Someone"));
    }

    @Test
    public void stoppingTheExportDeletesItsFileAndStays() throws Exception {
        EditorActivity.saveOver = false;
        EditorActivity editor = exportAt(ViewIds.export720);
        // The output file already exists while the engine is writing it, so the stop must remove
        // it.
        String partial = editor.info.getOutfile();
        assertTrue(new File(partial).exists());
        EditorActivityTest.idle(500);

        // The stop is a word a finger can tap under the progress.
        EditorActivityTest.onScreen(editor.loadingview.hintText);
        editor.loadingview.hintText.performClick();
        EditorActivityTest.idle(300);

        assertEquals(View.GONE, editor.loadingview.getVisibility());
        assertFalse(new File(partial).exists());
        assertFalse(EditorActivity.saveOver);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theSizeShowsEachChoicesEstimateAndCancellingExportsNothing() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.savebt));
        TextView size = editor.exportSizeView.getExport_size();
        EditorActivityTest.onScreen(editor.exportSizeView.findViewById(ViewIds.export720), editor.exportSizeView.findViewById(ViewIds.exportButton), size);
        // The engine's estimate for the square project's length at 720x720, then at 1080x1080.
        long length = editor.info.getTotallength();
        // length is a long, so 720 × 720 = 518400 is multiplied in long arithmetic; with a 4000 ms
        // project the estimate is 518400 × 4000 / 1000 = 2073600 before formatting.
        assertEquals(AppConfig.formatFileSize(720 * 720 * length / 1000), size.getText().toString());
        EditorActivityTest.tapThroughWindow(editor, editor.exportSizeView.findViewById(ViewIds.export1080));
        assertEquals(AppConfig.formatFileSize(1080 * 1080 * length / 1000), size.getText().toString());
        editor.exportSizeView.findViewById(ViewIds.exportCancel).performClick();
        assertEquals(View.GONE, editor.exportSizeView.getVisibility());
        // The progress view is only created when an export starts, so after a cancel it is still
        // null.
        assertNull(editor.loadingview);
    }

    @Test
    public void aTallRatioExportsTheChosenSizeOnItsShortSideAndThePreviewKeepsItsOwn() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_canvas));
        // The third ratio is 9:16.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicScaleView.ratioIcons[2]);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.savebt));
        EditorActivityTest.tapThroughWindow(editor, editor.exportSizeView.findViewById(ViewIds.export1080));
        long length = editor.info.getTotallength();
        // At 9:16 with 1080 on the short side, the long side is 1080 × 16 / 9 = 1920.
        assertEquals(AppConfig.formatFileSize(1080 * 1920 * length / 1000), editor.exportSizeView.getExport_size().getText().toString());
        EditorActivityTest.tapThroughWindow(editor, editor.exportSizeView.findViewById(ViewIds.exportButton));
        assertEquals(1080, EditorMusicTest.told().getWidth(), 0);
        assertEquals(1920, EditorMusicTest.told().getHeight(), 0);
        // Once the export ends, play gives the engine the preview's 9:16 on the canvas, not the video's size.
        EditorActivityTest.idle((int) length + 1000);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.playbt));
        // On a canvas 1080 high, 9:16 gives a width of 1080 × 9 / 16 = 607.5, and 607 is that
        // value without its fraction.
        assertEquals(607, EditorMusicTest.told().getWidth(), 0);
        assertEquals(1080, EditorMusicTest.told().getHeight(), 0);
        // A static: later tests open square projects, as a new process would.
        ScaleChooserView.setSelpos(0);
    }
}
