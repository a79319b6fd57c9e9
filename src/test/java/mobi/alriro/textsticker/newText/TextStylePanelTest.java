package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.onScreen;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.tapThroughWindow;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.touchThroughWindow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.font.FontManager;
import app.font.TypefaceView;
import app.sticker.bitmap.StrokeTextView;
import app.util3.AppConfig;
import font.model.TextStyle;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import mobi.alriro.textsticker.newText.view.AddTextAdjustView;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.textMenu.EditTextMenuView;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivity;

/**
 * The style panel of the editor's text menu, each control as the user works it: the text
 * sticker's style data changes, the preview is redrawn, and OK puts the styled text on the
 * editor's preview. While the menu is open the video engine draws the text: each time the text
 * view draws, it hands the engine the text's style (ShadowYjvideolib keeps the last one).
 */
@RunWith(RobolectricTestRunner.class)
public class TextStylePanelTest {

    private EditorActivity editor;
    private EditTextMenuView menu;
    private StrokeTextView sticker;
    private String lastSent;

    @Before
    public void openWithText() throws Exception {
        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
        BaseActivity.fontBeans.clear();
        BaseActivity.OutfontBeans.clear();
        editor = openWith(picture("a.jpg"));
        editor.findViewById(R.id.menutext).performClick();
        idle(400);
        menu = editor.editTextMenuView;
        menu.editText.setText("Hello\nText");
        sticker = editor.addTextView.getCurrentSelSticker();
        menu.tabColor.performClick();
        idle(100);
        lastSent = draw();
    }

    /** One frame of the text view as laid out; returns what the engine was told to draw. */
    private String draw() {
        idle(50);
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));
        return ShadowYjvideolib.getStickerJson();
    }

    /** The engine is told to draw the text differently from the last look. */
    private void assertRedrawn(String what) {
        String now = draw();
        assertNotEquals(what + " leaves the preview as it was", lastSent, now);
        lastSent = now;
    }

    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void colourPanelGradientBackgroundStrokeAndOpacity() {
        AddTextColorView colors = menu.colorView;
        TextInfoBean info = sticker.textInfo;
        // On the phone's screen the panel draws, its bar has room and each option's word is on one line.
        colors.draw(new Canvas(Bitmap.createBitmap(colors.getWidth(), colors.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(colors.seekBar.seekBar.getWidth() > 0);
        for (android.widget.RadioButton tab : new android.widget.RadioButton[]{colors.solidTab, colors.gradientTab, colors.strokeTab, colors.adjustTab, colors.alphaTab}) {
            assertEquals(1, tab.getLineCount());
        }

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

    /** A finger dragged from (x, y) of the view by (dx, dy), through the editor's window. */
    private void drag(View view, float x, float y, float dx, float dy) {
        touchThroughWindow(editor, view, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touchThroughWindow(editor, view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touchThroughWindow(editor, view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(300);
    }

    @Test
    public void theAdjustPageIsWorkedByFingerOnThePhone() {
        AddTextAdjustView adjust = menu.colorView.adjustView;
        TextInfoBean info = sticker.textInfo;

        // Adjust: the shadow colours show in the panel; a colour (entry 0 is "no shadow") turns the
        // shadow on and its bars on.
        tapThroughWindow(editor, menu.colorView.adjustTab);
        onScreen(adjust.colorRecycler, adjust.alphaSeekBar.seekBar);
        tapThroughWindow(editor, adjust.colorRecycler.findViewHolderForAdapterPosition(8).itemView);
        assertTrue(info.isHasShadow());
        assertEquals(8, info.getShadowColorIndex());
        assertRedrawn("a shadow");

        // Its opacity bar's thumb, at the right end, dragged to the middle.
        SeekBar bar = adjust.alphaSeekBar.seekBar;
        float end = bar.getWidth() - bar.getPaddingRight();
        drag(bar, end, bar.getHeight() / 2f, -(end - bar.getPaddingLeft()) / 2, 0);
        assertEquals(125, info.getShadowColorAlpha(), 10);
        assertRedrawn("shadow opacity");
        // Each bar is named for what it changes: the shadow's opacity, angle, distance and blur.
        assertEquals("Opacity Angle Distance Blur", adjust.alphaSeekBar.titleView.getText() + " " + adjust.rotationSeekBar.titleView.getText()
                + " " + adjust.letterSpacingSeekBar.titleView.getText() + " " + adjust.lineSpacingSeekBar.titleView.getText());

        // The panel scrolls up by finger to the case options, each with its word; UPPER is taken.
        View page = adjust.getChildAt(0);
        drag(page, page.getWidth() / 2f, page.getHeight() - 20, 0, -(page.getHeight() - 40));
        onScreen(adjust.presetRadio, adjust.resetRadio, adjust.moveRadio, adjust.rotateRadio);
        assertEquals("UPPER", adjust.resetRadio.getText().toString());
        tapThroughWindow(editor, adjust.resetRadio);
        assertEquals("HELLO\nTEXT", info.getNormalText());

        // Align: its words and bars, the last one reached by scrolling.
        tapThroughWindow(editor, menu.colorView.alphaTab);
        drag(page, page.getWidth() / 2f, 20, 0, page.getHeight() - 40);
        onScreen(adjust.alignLeftRadio, adjust.alignCenterRadio, adjust.alignRightRadio);
        assertEquals("Right", adjust.alignRightRadio.getText().toString());
        drag(page, page.getWidth() / 2f, page.getHeight() - 20, 0, -(page.getHeight() - 40));
        onScreen(adjust.strokeSeekBar.seekBar);
        // and the Align page's: the letters' and the lines' spacing, and the size.
        assertEquals("Letter spacing Line spacing Size", adjust.shadowSeekBar.titleView.getText() + " " + adjust.curveSeekBar.titleView.getText()
                + " " + adjust.strokeSeekBar.titleView.getText());
    }

    @Test
    public void alignmentAndSpacingAreHandedBack() {
        AddTextColorView colors = menu.colorView;
        TextInfoBean info = sticker.textInfo;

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

        menu.okButton.performClick();
        idle(300);
        TextInfoBean handedBack = editor.stickers.get(0).getTextInfoBean();
        assertEquals("Hello\nText", handedBack.getNormalText());
        assertEquals(1, handedBack.getGravityType());
        assertEquals(40f, handedBack.getmSpcaing(), 0f);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    @Test
    public void stylePresetsAreAppliedToTheText() {
        // Style row: [none, add, divider, preset 1 ...]; preset 1 is black-stroked near-white text.
        RecyclerView styles = menu.colorView.styleRecycler;
        layOut(styles);
        styles.getChildAt(3).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();
        assertEquals("#fdfdfe", sticker.textInfo.getTextColors());
        assertEquals("#000001", sticker.textInfo.getStrokeColors());
        assertTrue(sticker.textInfo.isHasStroke());
        assertRedrawn("a style preset");

        // Art tab: the first text-art preset is a two-layer ("flower") text with a stroke.
        menu.tabArt.performClick();
        GridView art = menu.artView.findViewById(R.id.huaziGrid);
        layOut(art);
        art.performItemClick(art.getChildAt(1), 1, 1);
        assertTrue(sticker.textInfo.isFlower);
        assertEquals("#ffb0ca", sticker.textInfo.getTextColors());
        assertFalse(sticker.textInfo.isSpan());
        assertRedrawn("a text-art preset");
    }

    @Test
    public void savingTheSameLookTwiceKeepsOneCustomStyle() {
        RecyclerView styles = menu.colorView.styleRecycler;
        int before = styles.getAdapter().getItemCount();

        // The "+" entry (position 1) saves the current look; the row reloads with it after "+".
        layOut(styles);
        styles.getChildAt(1).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();
        layOut(styles);
        styles.getChildAt(1).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();

        assertEquals(before + 1, styles.getAdapter().getItemCount());
        String saved = AppConfig.settingsStore.getString("TTTDiyStyle", "");
        assertEquals(1, AppConfig.gson.fromJson(saved, TextStyle[].class).length);
    }
}
