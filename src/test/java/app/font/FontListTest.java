package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import app.download.DownloadDialogHelper;
import app.font.system.FontFamily;
import app.font.system.FontListParser;
import app.font.system.FontXmlHandler;
import app.font2.FontResolver;
import app.util3.AppConfig;

/**
 * The fonts the text screen offers: the system fonts read from the device's fonts.xml, the
 * bundled default, and fonts downloaded or imported into the app's .font folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FontListTest {

    private static List<FontFamily> families(String lang, String variant) throws Exception {
        FontXmlHandler handler = new FontXmlHandler(lang, variant);
        try (InputStream xml = FontListTest.class.getResourceAsStream("/testdata/fonts.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(xml, handler);
        }
        return handler.getFamilies();
    }

    @Test
    public void systemFontFamiliesAreChosenByLanguageAndVariant() throws Exception {
        List<FontFamily> arabicElegant = families("und-Arab", "elegant");
        assertEquals(1, arabicElegant.size());
        assertEquals("[NotoNaskhArabic-Bold.ttf, NotoNaskhArabic-Regular.ttf]", arabicElegant.get(0).getFonts().toString());
        // no variant asked: every family of the language
        assertEquals(2, families("und-Arab", "").size());
        // emoji is found by the font's name, whatever the family's language
        assertEquals("[NotoColorEmoji.ttf]", families("emoji", "").get(0).getFonts().toString());
        // the file name stays when the font element holds an axis element after it
        assertEquals("[NotoSansCJK-Regular.ttc]", families("zh-Hans", "").get(0).getFonts().toString());

        // This machine has no /system/etc/fonts.xml: no system font list, no font path for Arabic.
        assertNull(FontListParser.loadFonts("und-Arab", "elegant"));
        assertEquals("", FontResolver.getFontPath(AppConfig.localeArabic));
    }

    @Test
    public void downloadedFontsFollowTheDefaultNewestFirst() throws Exception {
        File fontDir = DownloadDialogHelper.getStorageDir(".font/");
        File[] left = fontDir.listFiles();
        if (left != null) for (File f : left) f.delete();
        File older = new File(fontDir, "Older.ttf");
        File newer = new File(fontDir, "Newer.ttf");
        for (File f : new File[]{older, newer}) {
            try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
                Files.copy(font, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
        FontManager fonts = FontManager.getInstance();
        assertEquals(3, fonts.getCount());
        assertEquals("text_fonts/Roboto-Medium.ttf", fonts.getFont(0).getPath());
        assertEquals(newer.getAbsolutePath(), fonts.getFont(1).getPath());
        assertEquals(older.getAbsolutePath(), fonts.getFont(2).getPath());
        for (int i = 0; i < 3; i++) assertNotNull(TypefaceView.getTfList().get(i));

        // The slider branding bundles eighteen more after them; one whose file is missing keeps
        // its place with no typeface, so list and typefaces stay aligned.
        AppConfig.isSliderBranding = true;
        try {
            FontManager.reloadFonts();
        } finally {
            AppConfig.isSliderBranding = false;
        }
        assertEquals(21, fonts.getCount());
        assertEquals(21, TypefaceView.getTfList().size());
        assertEquals("AbhayaLibre", fonts.getFont(3).getName());
        assertNull(TypefaceView.getTfList().get(3));
    }
}
