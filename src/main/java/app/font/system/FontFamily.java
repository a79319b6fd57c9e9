/*
 * Holds one parsed font family: its lang and variant attributes plus the font names listed under
 * it, which the XML handler fills through the setters and addFont.
 */
package app.font.system;

import java.util.TreeSet;

/**
 * 字体节点
 */
public class FontFamily {

    /**
     * A TreeSet, so names come back sorted in natural string order and a repeated name is stored
     * once.
     */
    public TreeSet<String> fonts = new TreeSet<>();


    public String lang;
    public String variant;

    public TreeSet<String> getFonts() {
        return fonts;
    }

    public String getLang() {
        return lang;
    }

    public String getVariant() {
        return this.variant;
    }

    public void addFont(String font) {
        this.fonts.add(font);
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    @Override
    public String toString() {
        return "FontFamily{" +
                "lang='" + lang + '\'' +
                ", variant='" + variant + '\'' +
                ", font='" + fonts + '\'' +
                '}';
    }
}
