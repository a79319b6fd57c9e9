/*
 * Parses /system/etc/fonts.xml with SAX, lets FontXmlHandler keep the families matching the given
 * name and lang, and returns their font names: one match's own set as it is, several merged into a
 * new sorted set.
 */
package app.font.system;

import java.io.File;
import java.io.FileInputStream;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class FontListParser {

    public static TreeSet<String> loadFonts(String name, String lang) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        FileInputStream in = null;
        try {
            File file = new File("/system/etc/fonts.xml");
            in = new FileInputStream(file);
            InputSource inputSource = new InputSource(in);
            SAXParser parser = factory.newSAXParser();
            FontXmlHandler xmlhandler = new FontXmlHandler(name, lang);
            parser.parse(inputSource, xmlhandler);
            in.close();
            // No match, or any parse or I/O error, falls through to the null return at the end.
            if (xmlhandler.getFamilies().size() > 0) {
                // Returns the family's own set, not a copy.
                if (xmlhandler.getFamilies().size() == 1) return xmlhandler.getFamilies().get(0).getFonts();
                TreeSet<String> treeSet = new TreeSet<>();
                for (FontFamily family : xmlhandler.getFamilies()) {
                    treeSet.addAll(family.getFonts());
                }
                return treeSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream here as well when parsing threw before the close above.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
