package app.core;

import java.util.ArrayList;

public class Constants {
    public static String savePhotoplayKey = "save_photoplay";
    public static String coverPhotoplayKey = "cover_photoplay";
    public static String coverBlurPath = "mater/coverblur_photoplay";

    public static String cacheShowNameKey = "cacheshowname";
    public static String firstShowPicKey = "firstshowpic";
    public static String fileNameKey = "filenamekv";

    /**
     * These fields are non-final statics that any class may reassign. The list and arrays start as
     * null.
     */
    public static ArrayList<String> fileNames;
    public static ArrayList<String> itemList;

    public static String jpgExt = ".jpg";

    public static float[] floatsFirst;
    public static float[] floatsSecond;

    public static String[] stringsFirst;
    public static String[] stringsSecond;

    public static String pathValue;

}
