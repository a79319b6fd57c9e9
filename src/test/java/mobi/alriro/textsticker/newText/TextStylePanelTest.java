package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import app.font.FontManager;
import app.font.TypefaceView;
import app.sticker.bitmap.StrokeTextView;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The style panel of the text screen, each control as the user works it: the text sticker's style
 * data changes, the preview draws differently, and OK hands the styled text back to the editor.
 * The sticker draws itself where the video engine does not draw the text (AppConfig.isPromoEnabled
 * false, the slider branding); real drawing (native graphics), so "draws differently" compares
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStylePanelTest {

    private AddTextActivity activity;
    private StrokeTextView sticker;
    private Bitmap lastDrawn;

    @Before
    public void openWithText() {
        AddTextView.tempBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextView.bgBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextActivity.lastEdit = null;
        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
        AppConfig.isSliderBranding = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTextActivity.class);
        activity = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        idle(400);
        ((EditText) activity.findViewById(R.id.editText)).setText("Hello\nText");
        sticker = activity.stickerView.getCurrentSelSticker();
        activity.findViewById(R.id.colorTab).performClick();
        idle(100);
        lastDrawn = draw();
    }

    @After
    public void backToThisBranding() {
        AppConfig.isSliderBranding = false;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The sticker as the screen has laid it out, drawn into a bitmap. */
    private Bitmap draw() {
        idle(50);
        Bitmap b = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(b));
        return b;
    }

    /** The preview draws differently from the last look. */
    private void assertRedrawn(String what) {
        Bitmap now = draw();
        assertFalse(what + " leaves the preview as it was", now.sameAs(lastDrawn));
        lastDrawn = now;
    }

    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void colourPanelGradientBackgroundStrokeAndOpacity() {
        AddTextColorView colors = activity.colorView;
        TextInfoBean info = sticker.textInfo;

        // Colour tab, palette row: entry 5 is the first two-colour gradient.
        tapRow(colors.paletteList, 5);
        assertTrue(info.isGradient());
        assertArrayEquals(new String[]{"#724BCA", "#FFAEE8"}, info.getGradientColors());
        assertEquals(-1, info.getText_color_index());
        assertRedrawn("a gradient");

        // the fill bar is the text's opacity
        colors.seekBar.setProgress(120);
        assertEquals(120, info.getTextAlpha());
        assertRedrawn("opacity");

        // Background tab: entry 1 + 10 is red behind the text, its bar the background's opacity.
        colors.gradientTab.performClick();
        tapRow(colors.topColorList, 11);
        assertEquals("#fe0000", info.getBgColors());
        assertEquals(11, info.getBg_color_index());
        assertRedrawn("a background");
        colors.seekBar.setProgress(60);
        assertEquals(60, info.getBgAlpha());
        assertRedrawn("background opacity");

        // Stroke tab: black outline (entry 1 + 4), its bar the width; under 20 the stroke is off.
        colors.strokeTab.performClick();
        tapRow(colors.topColorList, 5);
        colors.seekBar.setProgress(90);
        assertEquals("#000000", info.getStrokeColors());
        assertTrue(info.isHasStroke());
        assertEquals(90f, info.getStrokeWidth(), 0f);
        assertRedrawn("a stroke");
        colors.seekBar.setProgress(10);
        assertFalse(info.isHasStroke());
        assertRedrawn("a thin stroke turned off");
    }

    @Test
    public void shadowAlignmentAndSpacingAreHandedBack() {
        AddTextColorView colors = activity.colorView;
        TextInfoBean info = sticker.textInfo;

        // Adjust tab: a shadow colour (entry 0 is "no shadow"), then its opacity.
        colors.adjustTab.performClick();
        tapRow(colors.adjustView.colorRecycler, 8);
        assertTrue(info.isHasShadow());
        assertEquals(8, info.getShadowColorIndex());
        assertRedrawn("a shadow");
        colors.adjustView.alphaSeekBar.setProgress(100);
        assertEquals(100, info.getShadowColorAlpha());
        assertRedrawn("shadow opacity");

        // Align tab: right alignment, line and letter spacing.
        colors.alphaTab.performClick();
        colors.adjustView.alignRightRadio.performClick();
        assertEquals(1, info.getGravityType());
        assertRedrawn("right alignment");
        colors.adjustView.curveSeekBar.setProgress(50);
        assertEquals(50f, info.getSpcaingMult(), 0f);
        assertRedrawn("line spacing");
        colors.adjustView.shadowSeekBar.setProgress(40);
        assertEquals(40f, info.getmSpcaing(), 0f);
        assertRedrawn("letter spacing");

        activity.findViewById(R.id.okButton).performClick();
        idle(100);
        TextInfoBean handedBack = AddTextActivity.lastEdit.getItem().textInfo;
        assertEquals("Hello\nText", handedBack.getNormalText());
        assertTrue(handedBack.isHasShadow());
        assertEquals(1, handedBack.getGravityType());
        assertEquals(40f, handedBack.getmSpcaing(), 0f);
    }
}
