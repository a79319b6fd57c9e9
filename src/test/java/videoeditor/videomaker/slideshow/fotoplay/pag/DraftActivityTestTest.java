package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import app.template.TemplateBean;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** A template draft continued: the gallery sets the draft and launches DraftActivityTest with the new photos. */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTestTest {

    @Test
    public void opensATemplateDraftWithTheChosenPhotosInItsPictureSlots() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "draft/one");
        folder.mkdirs();
        ArrayList<ViData> slots = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ViData slot = new ViData();
            slot.setUri(folder.getAbsolutePath() + "/slot" + i + ".jpg");
            slot.setIsvideo(0);
            slots.add(slot);
        }
        HisListInfo info = new HisListInfo();
        info.setData(AppConfig.gson.toJson(slots));
        info.setScw(1080);
        info.setSch(1080);
        info.setToltime(6000);
        try (FileWriter out = new FileWriter(new File(folder, "info.json"))) {
            out.write(AppConfig.gson.toJson(info));
        }
        DraftInfo draft = new DraftInfo();
        draft.setLocalPath(folder.getAbsolutePath());
        draft.setDatawithpath(true);
        draft.setDataNum(2);
        DraftActivityTest.draftInfo = draft;

        ArrayList<String> paths = new ArrayList<>();
        paths.add(TemplateSteps.picture("d1.jpg", Color.RED));
        paths.add(TemplateSteps.picture("d2.jpg", Color.GREEN));
        TemplateBean template = new TemplateBean();
        template.name = "Birthday";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DraftActivityTest.class);
        intent.putStringArrayListExtra("key_paths", paths);
        intent.putExtra("key_template_bean", template);
        DraftActivityTest editor = Robolectric.buildActivity(DraftActivityTest.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertFalse(editor.isFinishing());
        assertNotNull(editor.videoView);
        assertEquals(2, editor.pictureList.size());
        assertEquals(paths.get(0), editor.pictureList.get(0).getLocaluri());
        assertEquals(paths.get(1), editor.pictureList.get(1).getLocaluri());
    }
}
