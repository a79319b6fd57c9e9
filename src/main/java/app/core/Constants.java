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
     * The setting that holds the name of the video being saved (a new file carries ".mp4.mp4"
     * until it is renamed); the editor, the template screens and the share screen write and read
     * it under these names.
     */
    public static String videoNameKey = "videonamekv";
    public static String saveFileNameKey = videoNameKey;
    public static String outputNameKey = videoNameKey;
    public static String videoFileName;
    public static String saveFileName;
    /** The name of the video the template editor is exporting (fotoplay_yyyyMMddHHmmss). */
    public static String currentOutputName;

    /**
     * These fields are non-final statics that any class may reassign. The list and arrays start as
     * null.
     */
    public static ArrayList<String> fileNames;

    /**
     * Paths the user has selected in the gallery, in selection order; the gallery's selected strip,
     * the grid's check marks and the screens that take the selection all read this one list.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    public static String jpgExt = ".jpg";

    public static float[] floatsFirst;
    public static float[] floatsSecond;

    public static String[] stringsFirst;
    public static String[] stringsSecond;

    public static String pathValue;

    /** Name parts of the pictures a draft keeps in its folder: picPrefix + index + picExtension. */
    public static String picPrefix = "pic";
    public static String picExtension = ".raw";

}
