package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.giphy.ScaleChooserView;
import app.util3.AppConfig;
import app.video.speed.VideoSpeedView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagCropActivity;

/** The picture menu's duration, speed, sound, separate and crop entries, and the timeline's switch that mutes every clip. */
@RunWith(RobolectricTestRunner.class)
public class EditorClipTest {

    /** A picture, then a 6 s clip with sound as the gallery hands it over. */
    static EditorActivity openWithClip(String picture) throws Exception {
        GalleryInfoBean first = new GalleryInfoBean();
        first.setPath(picture);
        first.setIsimg(true);
        ArrayList<GalleryInfoBean> beans = new ArrayList<>();
        beans.add(first);
        beans.add(clip());
        AppConfig.settingsStore.putString(GalleryActivity.localfile, AppConfig.gson.toJson(beans));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("hisTag", "1700000000000");
        return EditorActivityTest.shown(intent);
    }

    /** A 6 s clip with sound as the gallery hands it over. */
    static GalleryInfoBean clip() throws Exception {
        File video = new File(AppConfig.externalStoragePath, "DCIM/clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 640, 360);
        picture.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), picture, new byte[16]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{1, 2, 3, 4});
        GalleryInfoBean clip = new GalleryInfoBean();
        clip.setPath(video.getAbsolutePath());
        clip.setIsimg(false);
        clip.setDuration(6000);
        clip.setStoptime(6000);
        clip.setWidth(640);
        clip.setHeight(360);
        clip.setTag(7);
        return clip;
    }

    static void slide(SeekBarView bar, float fromX, float toX) {
        EditorMusicTest.draw(bar);
        EditorMusicTest.drag(bar, fromX, toX, bar.getHeight() / 2f);
    }

    static ViData told(int index) {
        return EditorMusicTest.told().getDatalist().get(index);
    }

    /** The crop page the editor started, laid out on the phone's screen with its picture in. */
    static PagCropActivity cropPage(EditorActivity editor) {
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        PagCropActivity page = Robolectric.buildActivity(PagCropActivity.class, intent).setup().get();
        GalleryActivityTest.layout(page.getWindow().getDecorView());
        GalleryActivityTest.waitFor(page.okView::hasOnClickListeners);
        return page;
    }

    /** The crop page's answer, back to the editor. */
    static void answer(EditorActivity editor, PagCropActivity page) {
        assertTrue(page.isFinishing());
        shadowOf(editor).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a turned rectangle maps to the bounds of its corners
    public void aClipsCropGivesItTheAreaChosenOnAFrameAsAStep() throws Exception {
        EditorActivity editor = openWithClip(EditorActivityTest.picture("a.jpg"));
        ViData clip = editor.datas.get(1);
        ShadowMediaMetadataRetriever.addFrame(clip.getLocaluri(), clip.getStartvideotime() * 1000L, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        editor.myadjustbar.setShowtime(5000);
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getCropll());

        // Back on the crop page changes nothing.
        PagCropActivity page = cropPage(editor);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(editor, page);
        assertEquals(0f, clip.getCutX1(), 0f);
        assertEquals(0, editor.history.size());

        // The clip's frame at the project's ratio, dragged far right and down: on lifting, the
        // picture comes back over the frame, so OK gives the clip the area at its left edge, at that
        // ratio, in its cut values and the engine's.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getCropll());
        page = cropPage(editor);
        assertEquals(640, page.sourceBitmap.getWidth());
        assertEquals((float) ScaleChooserView.getposw() / ScaleChooserView.getposh(), page.aspectRatio, 0f);
        EditorActivityTest.touchThroughWindow(page, page.cropView, MotionEvent.ACTION_DOWN, 100, 800);
        EditorActivityTest.touchThroughWindow(page, page.cropView, MotionEvent.ACTION_MOVE, 1000, 1500);
        EditorActivityTest.touchThroughWindow(page, page.cropView, MotionEvent.ACTION_UP, 1000, 1500);
        EditorActivityTest.tapThroughWindow(page, page.okView);
        answer(editor, page);
        EditorActivityTest.idle(100);
        assertEquals(page.aspectRatio, (clip.getCutX2() - clip.getCutX1()) * 640 / ((clip.getCutY2() - clip.getCutY1()) * 360), 0.01f);
        assertEquals(0f, clip.getCutX1(), 0.001f);
        assertEquals(0f, clip.getCutY1(), 0.001f);
        assertTrue(clip.getCutX1() + clip.getCutX2() < 0.95f);
        assertEquals(clip.getCutX1(), told(1).getCutX1(), 0f);
        assertEquals(clip.getCutY2(), told(1).getCutY2(), 0f);

        // Undone: the whole frame again.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(0f, told(1).getCutX1(), 0f);
        assertEquals(1f, told(1).getCutX2(), 0f);

        // Rotate right (45 degrees): the picture grows to cover the turned frame, so the cut stays in it.
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getCropll());
        page = cropPage(editor);
        EditorActivityTest.tapThroughWindow(page, page.rotateRightView);
        EditorActivityTest.tapThroughWindow(page, page.okView);
        answer(editor, page);
        assertEquals(45, told(1).getCutRotate());
        assertTrue(told(1).getCutY1() > -0.001f && told(1).getCutY2() < 1.001f);
    }

    @Test
    public void aPicturesDurationAndThenEveryPicturesComeFromTheSlider() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg"));
        EditorActivityTest.selectAfterPlayhead(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getDurationll());
        // A tap on the panel's title stays in the panel: the picture menu's Delete under it deletes nothing.
        EditorActivityTest.tapThroughWindow(editor, editor.durationView.findViewById(R.id.duration_title_layout_tip));
        assertEquals(2, editor.datas.size());
        SeekBarView bar = editor.durationView.getDurationSeekbar();
        assertEquals(3899, bar.getProgress());
        // Beside the bar: the picture's length, and the longest the bar allows.
        assertEquals("4.0s", editor.durationView.durationValueTv.getText().toString());
        assertEquals("20.0s", editor.durationView.getDurationMaxTv().getText().toString());
        EditorActivityTest.onScreen(editor.durationView.durationValueTv, editor.durationView.getDurationMaxTv());

        // A finger on the thumb, to the middle of the slider (the left label follows), then past
        // its end: 19.9 s more than the shortest, 0.1 s.
        EditorMusicTest.draw(bar);
        float y = bar.getHeight() / 2f;
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_DOWN, bar.trackLeft + bar.barWidth * 3899 / 19900, y);
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_MOVE, bar.trackLeft + bar.barWidth * 9900 / 19900, y);
        assertEquals("10.0s", editor.durationView.durationValueTv.getText().toString());
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_MOVE, bar.trackLeft + bar.barWidth * 2, y);
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_UP, bar.trackLeft + bar.barWidth * 2, y);
        EditorActivityTest.idle(600);
        assertEquals("20.0s", editor.durationView.durationValueTv.getText().toString());
        assertEquals("[20000, 3999]", java.util.Arrays.toString(EditorActivityTest.durations(editor)));
        EditorActivityTest.tapThroughWindow(editor, editor.durationView.getApply_all_duration());
        assertEquals("[20000, 20000]", java.util.Arrays.toString(EditorActivityTest.durations(editor)));
        assertEquals(40001, AppConfig.totalDuration);
        assertEquals(40001, told(1).getStoptime());
        assertEquals(40001, EditorMusicTest.told().getTotallength());
        assertEquals("00:40", EditorActivityTest.text(editor, R.id.timetv2));
        assertEquals(2, editor.history.size());

        // Pressed again with every picture already that long, or the thumb let go where it was:
        // no undo step.
        EditorActivityTest.tapThroughWindow(editor, editor.durationView.getApply_all_duration());
        EditorActivityTest.tapThroughWindow(editor, editor.durationView.getApply_all_duration());
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_DOWN, bar.trackLeft + bar.barWidth, y);
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_UP, bar.trackLeft + bar.barWidth, y);
        assertEquals(2, editor.history.size());
        // The other picture chosen on the timeline: the panel, on the first one, closes.
        editor.myadjustbar.setShowtime(25000);
        EditorActivityTest.selectAfterPlayhead(editor);
        assertEquals(View.GONE, editor.durationView.getVisibility());
    }

    @Test
    public void draggingTheSpeedToTwoXHalvesTheClipAndThePitchSwitchIsAStep() throws Exception {
        EditorActivity editor = openWithClip(EditorActivityTest.picture("a.jpg"));
        editor.myadjustbar.setShowtime(5000);
        EditorActivityTest.selectAfterPlayhead(editor);
        assertTrue(editor.myadjustbar.getselpic().getVideoData().getIsvideo());
        editor.editPicSelfView.getSpeedll().performClick();
        VideoSpeedView speed = editor.videoSpeedSeekBar;
        EditorMusicTest.draw(speed);

        EditorMusicTest.drag(speed, speed.tickStartX + speed.tickSpacing,
                speed.tickStartX + 2 * speed.tickSpacing + AppConfig.density, speed.centerLineY);

        assertEquals(2f, editor.datas.get(1).getVideospeed(), 0f);
        assertEquals(3000, EditorActivityTest.durations(editor)[1], 1);
        assertEquals(2f, told(1).getVideospeed(), 0f);
        assertEquals(7000, EditorMusicTest.told().getTotallength());
        assertEquals("00:07", EditorActivityTest.text(editor, R.id.timetv2));

        // The pitch switch left of the scale: a step of its own, and the engine has it at once.
        int steps = editor.history.size();
        Rect pitch = speed.pitchRect;
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_DOWN, pitch.centerX(), pitch.centerY());
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_UP, pitch.centerX(), pitch.centerY());
        assertTrue(told(1).isSelPitch());
        assertEquals(steps + 1, editor.history.size());
        // Undone, the clip's pitch is off and the clip let go with its panel; picked again, its
        // panel shows the switch off, and a tap on it reaches the project's clip and the engine.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(View.GONE, speed.getVisibility());
        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getSpeedll().performClick();
        assertFalse(speed.isSelPitch());
        // A still touch on the thumb at 2X adds no step and the undone one waits for Redo still.
        EditorMusicTest.draw(speed);
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_DOWN, speed.thumbTouchRect.centerX(), speed.centerLineY);
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_UP, speed.thumbTouchRect.centerX(), speed.centerLineY);
        assertEquals(steps, editor.hisnum);
        assertTrue(editor.hisgoiv.isClickable());
        assertEquals(2f, editor.datas.get(1).getVideospeed(), 0f);
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_DOWN, pitch.centerX(), pitch.centerY());
        EditorActivityTest.touchThroughWindow(editor, speed, MotionEvent.ACTION_UP, pitch.centerX(), pitch.centerY());
        assertTrue(editor.datas.get(1).isSelPitch() && told(1).isSelPitch());
        // A finger straight on the photo left of the playhead chooses it: the clip's speed panel
        // closes, and the clip keeps its speed.
        EditorActivityTest.frame(editor);
        int[] bar = new int[2];
        editor.myadjustbar.getLocationInWindow(bar);
        EditorActivityTest.tapThroughWindow(editor, bar[0] + editor.myadjustbar.getWidth() / 2f - 60 * AppConfig.density, bar[1] + EditorActivityTest.itemsY());
        assertFalse(editor.myadjustbar.getselpic().getVideoData().getIsvideo());
        assertEquals(View.GONE, speed.getVisibility());
        assertEquals(2f, editor.datas.get(1).getVideospeed(), 0f);
    }

    @Test
    public void aClipsSoundLevelAndTheSwitchThatMutesEveryClip() throws Exception {
        EditorActivity editor = openWithClip(EditorActivityTest.picture("a.jpg"));
        editor.myadjustbar.setShowtime(5000);
        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getVoicell().performClick();
        // The panel lies above the picture menu, filled to its bottom.
        EditorActivityTest.onScreen(editor.editVideoVolume.getMuteiv());
        assertNotNull(editor.editVideoVolume.getChildAt(0).getBackground());
        assertEquals(editor.editVideoVolume.getHeight(), editor.editVideoVolume.getChildAt(0).getHeight());
        SeekBarView level = editor.editVideoVolume.getMysk();
        EditorMusicTest.draw(level);
        float at100 = level.trackLeft + level.barWidth * 100 / 150;
        slide(level, at100, at100 - level.barWidth / 3 + 1);
        ViData clip = editor.datas.get(1);
        assertEquals(50, clip.getZoomvolume());
        assertEquals(50, told(1).getZoomvolume());
        // A release at the clip's level adds no step.
        int steps = editor.hisnum;
        slide(level, at100 - level.barWidth / 3 + 1, at100 - level.barWidth / 3 + 1);
        assertEquals(steps, editor.hisnum);

        // Replace in the menu under the panel closes it: the clip it is bound to may become a photo.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getReplacell());
        assertEquals(View.GONE, editor.editVideoVolume.getVisibility());
        editor.editPicSelfView.getVoicell().performClick();
        EditorActivityTest.onScreen(editor.editPicSelfView.getBackiv());
        // The picture menu's Back shows under the panel; a tap on it lets go of the clip, and the panel closes.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getBackiv());
        assertEquals(View.GONE, editor.editVideoVolume.getVisibility());

        // The mute switch left of the timeline mutes every clip; tapped again, they sound again.
        EditorActivityTest.frame(editor);
        Rect mute = editor.myadjustbar.muteIcon2.getBounds();
        EditorActivityTest.touch(editor, MotionEvent.ACTION_DOWN, mute.centerX(), mute.centerY());
        EditorActivityTest.touch(editor, MotionEvent.ACTION_UP, mute.centerX(), mute.centerY());
        assertTrue(clip.isMute());
        assertTrue(told(1).isMute());
        EditorActivityTest.frame(editor);
        EditorActivityTest.touch(editor, MotionEvent.ACTION_DOWN, mute.centerX(), mute.centerY());
        EditorActivityTest.touch(editor, MotionEvent.ACTION_UP, mute.centerX(), mute.centerY());
        assertFalse(clip.isMute());
        assertEquals(50, clip.getZoomvolume());
        // Delete under the panel takes the clip off and lets it go: the menu goes, and the panel on the clip too.
        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getVoicell().performClick();
        EditorActivityTest.onScreen(editor.editPicSelfView.getDelll());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getDelll());
        assertEquals(1, editor.datas.size());
        assertEquals(View.GONE, editor.editVideoVolume.getVisibility());
        // The main menu the panel lay over works again.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_effect));
        assertEquals(View.VISIBLE, editor.effecteditor.getVisibility());
    }

    @Test
    public void separatingAClipsSoundMakesItATrackUnderTheClipAndMutesTheClip() throws Exception {
        for (EditorActivity earlier : EditorActivity.list) {
            EventBus.getDefault().unregister(earlier);
        }
        EditorActivity editor = openWithClip(EditorActivityTest.picture("a.jpg"));
        editor.myadjustbar.setShowtime(5000);
        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getSeparatell().performClick();
        for (int i = 0; i < 500 && editor.audios.isEmpty(); i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(50);
        }

        ViAudio sound = editor.audios.get(0);
        assertTrue(new File(sound.getUri()).exists());
        assertEquals(4000, sound.getVideotime());
        assertEquals(10000, sound.getStoptime());
        assertTrue(editor.datas.get(1).isMute());
        assertEquals(sound.getUri(), EditorMusicTest.told().getAudiolist().get(0).getUri());
        assertTrue(told(1).isMute());

        // Undone, the track goes and the clip sounds again.
        editor.findViewById(R.id.hisbackiv).performClick();
        assertTrue(editor.audios.isEmpty());
        assertFalse(editor.datas.get(1).isMute());
        assertEquals(100, told(1).getZoomvolume());
        assertTrue(EditorMusicTest.told().getAudiolist().isEmpty());
    }
}
