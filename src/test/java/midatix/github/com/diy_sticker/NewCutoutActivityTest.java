package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import midatix.github.com.diy_sticker.view.CropView.CropImageView;
import app.util3.AppConfig;

/**
 * The DIY sticker: open a photo, cut a piece out of it with the shape tab's crop frame, save; the
 * saved sticker is the cut piece and leads the user's own stickers that the sticker panel lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCutoutActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void drag(CropImageView view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void cutAPieceOutOfAPhotoAndSaveItAsASticker() throws Exception {
        // The storage root and FileProvider's roots are kept once per process; each test has its
        // own folders.
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(30, 140, 220));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCutoutActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        ActivityController<NewCutoutActivity> controller = Robolectric.buildActivity(NewCutoutActivity.class, intent).setup();
        NewCutoutActivity cutout = controller.get();
        waitFor(() -> NewCutoutActivity.bm != null);

        cutout.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.shape_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView crop = cutout.newShapeLayout.cropView;
        assertTrue(crop.frameRect.width() > 0);
        float frameWidth = crop.frameRect.width();
        drag(crop, crop.frameRect.left, crop.frameRect.centerY(), frameWidth / 2);

        cutout.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.ok_layout).performClick();
        waitFor(cutout::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cutout).getResultCode());
        String path = shadowOf(cutout).getResultIntent().getStringExtra("Path");
        assertNotNull(path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth(), 2);
        assertEquals(300, saved.getHeight(), 2);
        assertEquals(Color.rgb(30, 140, 220), saved.getPixel(10, 10));
        assertTrue(AppConfig.settingsStore.getString("self_sticker", "").startsWith("[\"" + path));
    }
}
