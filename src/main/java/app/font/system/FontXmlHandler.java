/*
 * SAX callbacks that collect the font names of the family elements matching a target. startElement
 * opens a FontFamily for each family tag with its lang and variant, characters records the latest
 * text, each font tag's end adds that text to the open family, and the family's end keeps or drops
 * it. State lives in fields across callbacks, so one instance serves one parse and getFamilies is
 * read after it.
 */
package app.font.system;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util3.AppConfig;

/**
 * xml 处理类
 */

public class FontXmlHandler extends DefaultHandler {

    /**
     * Last non-blank trimmed text; it is never cleared, so a font tag without text of its own
     * reuses the previous name.
     */
    public String currentText = " ";
    /**
     * Reset at every start and end tag, so text from different elements is never joined.
     */
    private final StringBuilder textBuffer = new StringBuilder();
    public FontFamily currentFamily = null;
    public ArrayList<FontFamily> families = new ArrayList<>();

    public String targetName;
    public String targetLang;

    public FontXmlHandler(String targetName, String targetLant) {
        this.targetName = targetName;
        this.targetLang = targetLant;
    }

    public ArrayList<FontFamily> getFamilies() {
        return families;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Chunks of one text run are joined and trimmed, and blank text is ignored.
        textBuffer.append(ch, start, length);
        String temp = textBuffer.toString().trim();
        if (!TextUtils.isEmpty(temp)) {
            currentText = temp;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        textBuffer.setLength(0);
        if (qName.equals("family")) {

            // Non-emoji targets need lang to contain targetName as a substring, e.g. "zh" matches
            // "zh-Hans".
            boolean add = false;
            // Any font name containing "emoji" in any letter case keeps the family whatever its
            // lang, e.g. "ColorEmoji.ttf".
            if (targetName.contains("emoji")) { // 匹配emoji，可能不止一种所以找到一个相同的就行
                if (AppConfig.isNotEmpty(currentFamily.getFonts())) {
                    for (String font : currentFamily.getFonts()) {
                        if (font.toLowerCase().contains("emoji")) {
                            add = true;
                            break;
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(currentFamily.getLang()) && currentFamily.getLang().contains(targetName)) { // lang匹配成功
                // 如果没有targetLang ，那么默认就是匹配了。
                // 如果有targetLang，而且lang和variant都匹配才加入进去
                if (TextUtils.isEmpty(targetLang)) {
                    add = true;
                } else if (!TextUtils.isEmpty(currentFamily.getVariant()) && currentFamily.getVariant().equals(targetLang)) {
                    add = true;
                }
            }

            if (add) {
                families.add(currentFamily);
            }

            // Cleared at each family end; a kept family stays reachable only through families.
            currentFamily = null;
        } else if (qName.equals("font")) {
            // Adds the text last seen, which is the font tag's own text when it has any.
            currentFamily.addFont(currentText);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer.setLength(0);
        if (qName.equals("family")) {
            currentFamily = new FontFamily();
            int len = attributes.getLength();

            // 将lang和variant属性保存，避免无用数据。
            for (int i = 0; i < len; i++) {
                if (attributes.getQName(i).equals("variant")) {
                    currentFamily.setVariant(attributes.getValue(i));
                } else if (attributes.getQName(i).equals("lang")) {
                    currentFamily.setLang(attributes.getValue(i));
                }
            }
        }
    }
}
