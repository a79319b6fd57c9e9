/*
 * Lists every loaded typeface below a blank first entry and applies the tapped one to a preview
 * text. Entry i + 1 pairs typeface i with the name taken from font i's path, so the two font lists
 * are expected to line up by index. Taps select by that name, not by position.
 */
package mobi.alriro.textsticker.newText;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import adapters.FontItemAdapter;
import app.font.FontManager;
import font.model.FontItem;
import jalverix.photomusic.slideshow.basecontent.application.FotoPlayApplication;
import app.res.LayoutIds;
import app.res2.ViewIds;

public class TextTestActivity extends androidx.appcompat.app.AppCompatActivity {

    public TextView previewText;
    public ListView fontListView;

    public List<FontItem> fontItems;
    public FontItemAdapter fontAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTextTest);
        fontListView = findViewById(ViewIds.fontList);
        previewText = findViewById(ViewIds.previewText);
        fontItems = new ArrayList<>();
        fontItems.add(new FontItem(null, "", false));
        FontManager fm = FontManager.getInstance();
        // Fonts are reloaded only when no typeface list exists yet; the loop then reads the list
        // that the reload is expected to fill.
        if (FotoPlayApplication.typefaces == null)
            FontManager.reloadFonts();
        for (int i = 0; i < FotoPlayApplication.typefaces.size(); ++i) {
            FontItem fontItem = new FontItem(FotoPlayApplication.typefaces.get(i), extractFontName(fm.getFont(i).getPath()), false);
            fontItems.add(fontItem);
        }
        if (fontAdapter == null) {
            fontAdapter = new FontItemAdapter(this, fontItems);
            fontListView.setAdapter(fontAdapter);
        }
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyFont(fontItems.get(position).name);
            }
        });
    }

    /**
     * Takes the text between the last "/" and the last ".", so "/fonts/a.ttf" gives "a". When no
     * dot follows the last slash, the substring bounds fail and the name is "", the same as the
     * blank entry's name.
     */
    public final String extractFontName(String original) {
        try {
            return original.substring(original.lastIndexOf("/") + 1, original.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    public final void applyFont(String fontName) {
        Typeface font = null;
        for (FontItem fontItem : fontItems) {
            // This is an exact name test, so only the item whose name equals fontName is
            // marked selected, and its typeface is the one applied.
            if (fontName.equals(fontItem.name)) {
                fontItem.selected = true;
                font = fontItem.typeface;
            } else
                fontItem.selected = false;
        }
        // font is the typeface of the last item whose name matched, so duplicate names mark
        // several items and the later typeface wins; tapping the blank entry, or any item named
        // "", applies a null typeface.
        previewText.setTypeface(font);
        fontAdapter.notifyDataSetChanged();
    }
}
