/*
 * Builds the process-wide list of font entries. getInstance lazily creates one manager whose
 * constructor calls loadFonts: a bundled Roboto-Medium entry first, then every downloaded font
 * file newest first, then eighteen more asset fonts only when AppConfig.isSliderBranding is true.
 * reloadFonts clears and rebuilds fontItems, then refills TypefaceView's shared list so that index
 * i there holds the typeface of fontItems entry i.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.download.DownloadDialogHelper;
import app.sticker.Res;
import app.util3.AppConfig;
import app.logging.Logger;

public class FontManager {

    /**
     * Handed to each FontItem as createFontItem builds it; entries built while it is null receive
     * null.
     */
    public static Context context;
    public static String rootDir = "";
    public static FontManager instance;

    public static FontManager getInstance() {
        if (instance == null) instance = new FontManager();
        return instance;
    }

    public FontManager() {
        loadFonts("");
    }

    public ArrayList<FontItem> fontItems = new ArrayList<>();
    public ArrayList<String> fontNames = new ArrayList<>();

    public int getCount() {
        return fontItems.size();
    }

    public FontItem getFont(int position) {
        return fontItems.get(position);
    }

    public FontItem createFontItem(String name, String filename, String imageFilename) {
        FontItem item = new FontItem();
        item.setContext(context);
        item.setName(name);
        item.setImageName(imageFilename);
        item.setPath(filename);
        item.setType(Res.ResType.ASSERT);
        return item;
    }

    /**
     * Depth-first walk that adds only plain files to ret and returns that same list; a path that
     * is not a directory, or whose listFiles returns null, adds nothing.
     */
    public static List<File> collectFiles(String path, List<File> ret) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File ff : files) {
                    if (ff.isDirectory()) collectFiles(ff.getAbsolutePath(), ret);
                    else ret.add(ff);
                }
            }
        }
        return ret;
    }

    /**
     * Sorts by lastModified descending: files stamped 100 and 200 come out as 200, 100. Equal
     * stamps return 0, and Collections.sort is stable, so they keep walk order.
     */
    public static List<File> listFilesByDate(String directory) {
        List<File> list = new ArrayList<File>();
        collectFiles(directory, list);
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() < file2.lastModified()) return 1;
                    else if (file1.lastModified() == file2.lastModified()) return 0;
                    else return -1;
                }
            });
        }
        return list;
    }

    /**
     * Downloaded fonts are named "down" with their absolute path as both path and image name,
     * which makes FontItem load them from disk rather than from assets.
     */
    public final void addDownloadedFonts() {
        File dirFile = DownloadDialogHelper.getStorageDir(".font/");
        String path = dirFile.getPath() + File.separator;
        List<File> listFiles = listFilesByDate(path);
        for (File f : listFiles) {
            fontItems.add(createFontItem("down", f.getAbsolutePath(),
                    f.getAbsolutePath()));
        }
    }

    /**
     * fontItems is appended to, not cleared, so callers rebuilding the list must clear it first,
     * as reloadFonts does.
     */
    public void loadFonts(String fontRoot) {
        fontItems.add(createFontItem("Roboto-Medium", "text_fonts/Roboto-Medium.ttf",
                "Roboto-Medium.png"));
        addDownloadedFonts();
        if (!AppConfig.isSliderBranding) {
            return;
        }
        fontItems.add(createFontItem("AbhayaLibre", "text_fonts/AbhayaLibre.ttf",
                "AbhayaLibre.png"));
        fontItems.add(createFontItem("OSTRICH", "text_fonts/OSTRICH.ttf",
                "OSTRICH.png"));
        fontItems.add(createFontItem("PinyonScript", "text_fonts/PinyonScript.ttf",
                "PinyonScript.png"));
        fontItems.add(createFontItem("Daniel", "text_fonts/Daniel.ttf",
                "Daniel.png"));
        fontItems.add(createFontItem("DaddysGirl", "text_fonts/DaddysGirl.ttf",
                "DaddysGirl.png"));
        fontItems.add(createFontItem("FONTL", "text_fonts/FONTL.TTF",
                "FONTL.png"));
        fontItems.add(createFontItem("Fiolex Girl", "text_fonts/Fiolex Girl.TTF",
                "Fiolex Girl.png"));
        fontItems.add(createFontItem("Sail", "text_fonts/Sail.otf",
                "Sail.png"));
        fontItems.add(createFontItem("AmaticSC", "text_fonts/AmaticSC.ttf",
                "AmaticSC.png"));
        fontItems.add(createFontItem("Geosans", "text_fonts/Geosans.ttf",
                "Geosans.png"));
        fontItems.add(createFontItem("Nunito", "text_fonts/Nunito.ttf",
                "Nunito.png"));
        fontItems.add(createFontItem("Langdon", "text_fonts/Langdon.otf",
                "Langdon.png"));
        fontItems.add(createFontItem("ADVENTURE", "text_fonts/ADVENTURE.otf",
                "ADVENTURE.png"));
        fontItems.add(createFontItem("alittlesunshine", "text_fonts/alittlesunshine.ttf",
                "alittlesunshine.png"));
        fontItems.add(createFontItem("Simplicity", "text_fonts/Simplicity.ttf",
                "Simplicity.png"));
        fontItems.add(createFontItem("Denne Shuffle", "text_fonts/Denne Shuffle.ttf",
                "Denne Shuffle.png"));
        fontItems.add(createFontItem("WALTER", "text_fonts/WALTER.ttf",
                "WALTER.png"));
        fontItems.add(createFontItem("BLACKOUT", "text_fonts/BLACKOUT.ttf",
                "BLACKOUT.png"));
    }

    /**
     * Requires getInstance() to have been called first, because instance is used directly. A
     * typeface list not set yet is created here.
     */
    public static void reloadFonts() {
        Logger.log("字体刷新数据");
        instance.fontItems.clear();
        instance.loadFonts("");
        // Filled in fontItems order, including null results from loadTypeface, so positions stay
        // aligned with getFont(i). Typefaces are loaded with AppConfig.appContext, not the static
        // context.
        if (TypefaceView.getTfList() != null) {
            TypefaceView.getTfList().clear();
        } else {
            TypefaceView.setTfList(new ArrayList<>());
        }
        for (int i = 0; i < FontManager.getInstance().getCount(); i++) {
            FontItem sticker = FontManager
                    .getInstance().getFont(i);
            Typeface typeface = sticker.loadTypeface(AppConfig.appContext);
            TypefaceView.getTfList().add(typeface);
        }
    }
}
