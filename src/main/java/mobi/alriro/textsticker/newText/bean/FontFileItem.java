/*
 * Holds a font File plus an isBackFileItem flag, which stays false unless the two-argument
 * constructor sets it. getFileName reads the name straight from that File each time it is called.
 */
package mobi.alriro.textsticker.newText.bean;

import java.io.File;

/**
 * 字体文件
 */
public class FontFileItem {

    private File file;

    private boolean isBackFileItem = false;

    
    public FontFileItem(File file){
        this.file = file;
    }


    public FontFileItem(File file, boolean isBackFileItem) {
        this.file = file;
        this.isBackFileItem = isBackFileItem;
    }

    public File getFile() {
        return file;
    }

    public String getFileName(){
        return file.getName();
    }

    public boolean isBackFileItem() {
        return isBackFileItem;
    }
}
