package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import app.template.DownloadStateHolder;
import app.template.TemplateBean;
import app.template.TemplateDownloadResult;
import app.util3.AppConfig;

/** The template editor as the gallery opens it (PagActivity.start2) once the template's download has finished. */
@RunWith(RobolectricTestRunner.class)
public class PagActivityTest {

    static String picture(String name, int color) throws Exception {
        File dir = new File(AppConfig.externalStoragePath, "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** What the download leaves: <name>.json (the photo slots), <name>.pag and <name>.m4a in one folder. */
    static String downloadedTemplate(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "template/" + name);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, name + ".json"))) {
            out.write("[{\"pagIndex\":0,\"width\":40,\"height\":30,\"startTime\":0,\"endTime\":1000,\"maskName\":\"a\"},"
                    + "{\"pagIndex\":1,\"width\":40,\"height\":30,\"startTime\":1000,\"endTime\":2000,\"maskName\":\"b\"}]");
        }
        try (FileWriter out = new FileWriter(new File(dir, name + ".pag"))) {
            out.write("pag");
        }
        File music = new File(dir, name + ".m4a");
        try (FileWriter out = new FileWriter(music)) {
            out.write("m4a");
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return dir.getAbsolutePath() + "/";
    }

    @Test
    public void fillsTheTemplateSlotsWithTheChosenPhotos() throws Exception {
        TemplateBean template = new TemplateBean();
        template.name = "Birthday";
        template.min = 1;
        template.num = 2;
        String dir = downloadedTemplate(template.name);
        DownloadStateHolder.getInstance().setState(TemplateDownloadResult.success(template.name, dir));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("one.jpg", Color.RED));
        paths.add(picture("two.jpg", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagActivity.class);
        intent.putStringArrayListExtra("key_paths", paths);
        intent.putExtra("key_template_bean", template);
        PagActivity editor = Robolectric.buildActivity(PagActivity.class, intent).setup().get();
        // The photos load off the main thread, one after another; the slots fill once both have arrived.
        for (int i = 0; i < 50 && editor.pagFile == null && !editor.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(editor.isFinishing());
        assertNotNull(editor.pagFile);
        assertEquals(2, editor.pagFile.numImages());
        assertEquals(paths.get(0), editor.pagItems.get(0).maskPath);
        assertEquals(paths.get(1), editor.pagItems.get(1).maskPath);
        assertNotNull(editor.pagFile.getImage(1));
    }
}
