/*
 * Describes one downloadable asset as local and remote paths. Each init method derives a local
 * folder from its arguments (under AppConfig.sdCardPath plus FileDownloader.localRootDir, the
 * app's files directory for initJson, or DownloadDialogHelper.getStorageDir for music and
 * banners), creates it when missing, and fills fileName, fileNameTemp, googlePath and aliyunPath
 * before checking the disk for isExists. Some also set isZip, isBuiltIn, status and mode. Fields
 * an init does not assign keep their earlier values, so reusing a bean for a second init can leave
 * values from the first.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.util3.AppConfig;
import app.logging.Logger;

public class DownBean {
    /**
     * The static suffixes are separate from the instance extensions below: initJson appends
     * tempSuffix, the other init methods append tempExt, so changing one does not affect the
     * other.
     */
    public static String zipSuffix = ".zip";
    public static String webpSuffix = ".webp";
    public static String tempSuffix = ".temp";
    /** The material server every aliyunPath starts with; tests point it at a server on this machine. */
    public static String aliyunHost = "https://files.assets-cdn.example/";
    public String webpExt = ".webp";
    public String zipExt = ".zip";
    public String tempExt = ".temp";

    /**
     * Nothing in this class sets isZip back to false. isExists is the result of the disk check
     * made during init and is not refreshed afterwards.
     */
    public boolean isZip, isExists;

    public static String getAuditionDirectory() {
        String ret = AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "audition" + File.separator;
        return ret;
    }


    /**
     * icon, onlineName and localName are set only by initMusic, initNewBanner and (icon alone)
     * initMusicInfo. Wherever an init sets fileNameTemp, it is fileName plus the temp extension.
     */
    public String icon, onlineName, localName, fileDirectory, fileName,
    fileNameTemp, googlePath, aliyunPath;

    // 进度条样式：true为显示带数值样式；false则显示不带数值样式
    public boolean showNumberProgress = true;

    /**
     * Starts at 1; only initTemplate and initTemplateZip change it, to 2.
     */
    public int mode = 1;

    public int retryCount;

    public Context context;


    public boolean isExists() {
        return isExists;
    }

    public boolean isBuiltIn() {
        return isBuiltIn;
    }

    public boolean isShowNumberProgress() {
        return showNumberProgress;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isZip() {
        return isZip;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int type;

    public void setBuiltIn(boolean builtIn) {
        isBuiltIn = builtIn;
    }

    /**
     * initTutorial, initSticker and initStickerPack set it to true; initTextToSpeech sets it to
     * false.
     */
    public boolean isBuiltIn = false;

    public void setType(int type) {
        this.type = type;
    }

    public void setShowNumberProgress(boolean showNumberProgress) {
        this.showNumberProgress = showNumberProgress;
    }

    public boolean isHidden;

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * Stays -1 until an init assigns one: 0 for tutorial and sticker beans, 1 for text to speech,
     * 2 for templates, 3 for font banners.
     */
    public int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAliyunPath() {
        return aliyunPath;
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    /**
     * Plain concatenation, which works because every init that sets fileDirectory ends it with a
     * separator; on a fresh bean the result is "nullnull". getTempFilePath builds the
     * partial-download path the same way.
     */
    public String getFilePath() {
        return fileDirectory + fileName;
    }

    public String getTempFilePath() {
        return fileDirectory + fileNameTemp;
    }

    public String getGooglePath() {
        return googlePath;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }


    /**
     * name only picks the local subfolder; remote paths use the last segment of Aliyun. Example:
     * Aliyun "a/b/f1.zip", name "spring" gives folder ".../framer/spring/", fileName "f1.zip",
     * fileNameTemp "f1.zip.temp", googlePath "fotoplay/fotoplayframe/f1.zip". With no "/",
     * lastIndexOf returns -1 and the whole string becomes the name.
     */
    public void initFrame(String Aliyun, String name) {
        if (TextUtils.isEmpty(Aliyun)) {
            return;
        }
        isZip = true;
        if (TextUtils.isEmpty(name)) {
            fileDirectory = AppConfig.sdCardPath
                    + FileDownloader.localRootDir
                    + "framer/";
        } else {
            fileDirectory = AppConfig.sdCardPath
                    + FileDownloader.localRootDir
                    + "framer/" + name + File.separator;
        }
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }

        fileName = Aliyun.substring(Aliyun.lastIndexOf("/") + 1);
        fileNameTemp = Aliyun.substring(Aliyun.lastIndexOf("/") + 1) + tempExt;
        googlePath = "fotoplay/fotoplayframe/" + fileName;
        aliyunPath = aliyunHost + "fotoplayframe/" + fileName;
        isExists = new File(fileDirectory + fileName).exists();

        Logger.log("边框 " + AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "framer/" + fileName);
    }

    /**
     * name is used unchanged as the local file name and as the last segment of both remote paths,
     * e.g. "t1.mp4" gives googlePath "fotoplay/tran/t1.mp4".
     */
    public void initTransition(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.fileName = name;
        fileNameTemp = name + tempExt;
        fileDirectory = AppConfig.sdCardPath
                + FileDownloader.localRootDir + "tran/"
                + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        googlePath = "fotoplay/tran/" + fileName;
        aliyunPath = aliyunHost + "fotoplay/tran/" + fileName;
        isExists = new File(AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "tran/" + File.separator
                + fileName).exists();
    }

    /**
     * Builds googlePath under "textToSpeech/" from name alone; aliyunPath is not assigned here.
     */
    public void initTextToSpeech(String google, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + "textToSpeech/";
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = name;
        fileNameTemp = name + tempExt;
        googlePath = "textToSpeech/" + File.separator + fileName;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "textToSpeech/" + fileName).exists();

        this.isBuiltIn = false;
        this.status = 1;
    }


    /**
     * google goes unchanged into googlePath and after aliyunHost, while only its last segment
     * names the local file, e.g. "fx/banner/b2.webp" gives fileName "b2.webp".
     */
    public void initEffectBanner(String google) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + "effect/banner/";
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = google.substring(google.lastIndexOf("/") + 1);
        fileNameTemp = google.substring(google.lastIndexOf("/") + 1) + tempExt;
        googlePath = google;
        aliyunPath = aliyunHost + google;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "effect/banner/" + fileName).exists();
    }

    public void initTutorial(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + "tutorial/" + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = name;
        fileNameTemp = name + tempExt;
        googlePath = "fotoplay/tutorial/" + fileName;
        aliyunPath = aliyunHost + "fotoplay/tutorial/" + fileName;
        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "tutorial/" + fileName).exists();

        this.isBuiltIn = true;
        this.status = 0;
    }

    /**
     * The local folder mirrors google's folder part, while remote paths use
     * "fotoplay/background/". Example: "fotoplay/background/bg1.jpg" gives folder localRootDir +
     * "fotoplay/background/" and fileName "bg1.jpg". google must contain a "/", otherwise
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public void initBackground(String google) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.fileName = google.substring(google.lastIndexOf("/") + 1);
        fileNameTemp = google.substring(google.lastIndexOf("/") + 1) + tempExt;
        String googleTmp = google.substring(0, google.lastIndexOf("/"));
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + googleTmp + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        googlePath = "fotoplay/background/" + fileName;
        aliyunPath = aliyunHost + "fotoplay/background/" + fileName;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + googleTmp + File.separator + fileName).exists();

    }

    /**
     * Same scheme and "/" requirement as initBackground, with "fotoplay/cover/" as the remote
     * folder.
     */
    public void initCover(String google) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.fileName = google.substring(google.lastIndexOf("/") + 1);
        fileNameTemp = google.substring(google.lastIndexOf("/") + 1) + tempExt;
        String googleTmp = google.substring(0, google.lastIndexOf("/"));
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + googleTmp + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        googlePath = "fotoplay/cover/" + fileName;
        aliyunPath = aliyunHost + "fotoplay/cover/" + fileName;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + googleTmp + File.separator + fileName).exists();


    }


    public DownBean() {
    }

    /**
     * google must be non-null, as toLowerCase is called on it. The branch is picked by a
     * case-insensitive substring of google; a value matching the first marker or none of them
     * leaves the path fields untouched. google is joined to the file name with no separator:
     * google "m/music3_icon/" and icon "pop" give fileName "pop.webp" and googlePath
     * "m/music3_icon/pop.webp".
     */
    public void initMusic(String google, String aliyun, String icon) {


        this.icon = icon;
        this.onlineName = google;
        this.localName = aliyun;

        if (google.toLowerCase().contains("tempalte")) {

        } else if (google.toLowerCase().contains("music3_icon")) {
            isZip = true;
            this.fileDirectory = DownloadDialogHelper.getStorageDir(aliyun).getPath() + File.separator;
            fileName = icon + webpExt;
            fileNameTemp = icon + webpExt + tempExt;
            googlePath = google + fileName;
            aliyunPath = aliyunHost + google + fileName;
            isExists = DownloadDialogHelper.isFileDownloaded(aliyun, icon + webpExt);
        } else if (google.toLowerCase().contains("music_icon")) {
            isZip = true;
            this.fileDirectory = DownloadDialogHelper.getStorageDir(aliyun).getPath() + File.separator;
            fileName = icon + zipExt;
            fileNameTemp = icon + zipExt + tempExt;
            googlePath = google + fileName;
            aliyunPath = aliyunHost + google + fileName;
            isExists = DownloadDialogHelper.isFileDownloaded(aliyun, icon + webpExt);
        }
    }


    /**
     * Only a google containing "font" fills the paths; the file name is getOnly() with no
     * extension added. newBannerBean must be non-null, since getOnly is called before the check.
     */
    public void initNewBanner(String google, String aliyun, NewBannerBean newBannerBean) {

        this.icon = newBannerBean.getOnly();
        this.onlineName = google;
        this.localName = aliyun;

        if (google.contains("font")) {
            this.fileDirectory = DownloadDialogHelper.getStorageDir(aliyun).getPath() + File.separator;
            fileName = icon;
            fileNameTemp = icon + tempExt;
            googlePath = this.onlineName + fileName;
            aliyunPath = aliyunHost + this.onlineName + fileName;
            isExists = DownloadDialogHelper.isFileDownloaded(aliyun, icon);
            status = 3;
        }
    }

    /**
     * The local folder comes from getGroup(), remote paths from "fotoplay/music3". getFormat() is
     * appended straight after getName(), so any dot must come from the format value.
     */
    public void initMusicInfo(MusicInfoBean music) {

        icon = music.getName();
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + music.getGroup() + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }

        Logger.log("下载音乐 " + fileDirectory);

        fileName = music.getName() + music.getFormat();
        fileNameTemp = music.getName() + music.getFormat() + tempExt;
        googlePath = "fotoplay/music3" + File.separator + fileName;
        aliyunPath = aliyunHost + "fotoplay/music3" + File.separator + fileName;
        Logger.log("Google下载路径 " + googlePath);
        Logger.log("阿里云下载路径 " + aliyunPath);

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "fotoplay/music3" + File.separator + fileName).exists();
    }

    /**
     * Locally the index gets its own folder, remotely it does not: file "love", index 3 gives
     * folder ".../stickers/love/3/", fileName "3.zip" and googlePath
     * "fotoplay/sticker/zip/love/3.zip".
     */
    public void initSticker(String file, int index) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        isZip = true;
        this.fileDirectory = AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "stickers/" + file + File.separator + index + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }

        Logger.log("路径：" + fileDirectory);
        fileName = index + zipExt;
        fileNameTemp = index + zipExt + tempExt;

        Logger.log("路径：" + fileNameTemp);

        googlePath = "fotoplay/sticker/zip/" + file + File.separator + fileName;

        Logger.log("路径：" + googlePath);

        aliyunPath = aliyunHost + "fotoplay/sticker/zip/" + file + File.separator + fileName;

        Logger.log("路径：" + aliyunPath);

        isExists = new File(AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "stickers/" + file + File.separator
                + index + File.separator + fileName).exists();

        Logger.log("路径：" + AppConfig.sdCardPath
                + FileDownloader.localRootDir
                + "stickers/" + file + File.separator
                + fileName);

        Logger.log("路径：" + isExists);

        this.isBuiltIn = true;
        this.status = 0;
    }

    /**
     * One zip per pack: file "love" gives folder ".../stickers/love/", fileName "love.zip" and
     * remote path "sticker_2/sticker_resource/love.zip".
     */
    public void initStickerPack(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        isZip = true;
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + file + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        fileName = file + zipExt;
        fileNameTemp = file + zipExt + tempExt;
        googlePath = "sticker_2/sticker_resource/" + fileName;

        aliyunPath = aliyunHost + "sticker_2/sticker_resource/" + fileName;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + file + File.separator + fileName).exists();

        this.isBuiltIn = true;
        this.status = 0;
    }

    /**
     * Stores under getAuditionDirectory(); remote paths are google + name with no separator
     * inserted. Only google is checked, so a null name leaves fileName null and puts "null" into
     * the other paths.
     */
    public void initLocalFile(String google, String name) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.fileDirectory = getAuditionDirectory();
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = name;
        fileNameTemp = name + tempExt;
        googlePath = google + name;
        aliyunPath = aliyunHost + google + name;
        isExists = new File(fileDirectory + name).exists();
    }

    /**
     * The folder part of google, trailing "/" included, is mirrored locally: "effect/icons/e1.png"
     * gives folder localRootDir + "effect/icons/", googlePath "fotoplay/effect/icons/e1.png" and
     * aliyunPath aliyunHost + "effect/icons/e1.png". With no "/", ext is empty and the file lands
     * in the root.
     */
    public void initFile(String google) {
        if (TextUtils.isEmpty(google)) {
            return;
        }

        String ext = google.substring(0, google.lastIndexOf("/") + 1);
        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + ext;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = google.substring(google.lastIndexOf("/") + 1);
        fileNameTemp = google.substring(google.lastIndexOf("/") + 1) + tempExt;
        googlePath = "fotoplay/" + google;
        aliyunPath = aliyunHost + google;
        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + ext + fileName).exists();
    }

    /**
     * name first holds the folder name and is then reused for the file name, so fDir must be built
     * before the reassignment. google is not checked, and googlePath and isExists are not
     * assigned, keeping earlier values (null and false on a fresh bean).
     */
    public void initJson(String google) {
        String name = "json";
        File fDir = new File(AppConfig.appContext.getFilesDir(), name);
        name = google.substring(google.lastIndexOf("/") + 1);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        this.isZip = true;
        this.fileDirectory = fDir.getAbsolutePath() + File.separator;
        this.fileName = name;
        fileNameTemp = name + tempSuffix;
        aliyunPath = aliyunHost + google;
    }

    /**
     * templateName lies between the last "/" and the last ".", so google needs a "." after its
     * last "/", otherwise substring throws. Example: "t/wed.zip" with flag "template/zip/" gives
     * folder localRootDir + "template/zip/wed/" and fileName "wed.zip". flag is inserted with no
     * separator.
     */
    public void initTemplateZip(String google, String flag) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.isZip = true;

        String template = google.substring(0, google.lastIndexOf("/"));
        String templateName = google.substring(google.lastIndexOf("/") + 1, google.lastIndexOf("."));

        Logger.log(template + "," + templateName);

        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + flag + templateName + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = templateName + zipExt;
        fileNameTemp = templateName + zipExt + tempExt;
        googlePath = google;
        aliyunPath = aliyunHost + google;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + flag + templateName + File.separator + fileName).exists();

        this.status = 2;
        this.mode = 2;
    }


    /**
     * Gives the same result as initTemplateZip(google, "template/zip/"), with the same
     * requirements on google.
     */
    public void initTemplate(String google) {
        if (TextUtils.isEmpty(google)) {
            return;
        }
        this.isZip = true;

        String template = google.substring(0, google.lastIndexOf("/"));
        String templateName = google.substring(google.lastIndexOf("/") + 1, google.lastIndexOf("."));

        Logger.log(template + "," + templateName);

        this.fileDirectory = AppConfig.sdCardPath + FileDownloader.localRootDir + "template/" + "zip/" + templateName + File.separator;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        this.fileName = templateName + zipExt;
        fileNameTemp = templateName + zipExt + tempExt;
        googlePath = google;
        aliyunPath = aliyunHost + google;

        isExists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "template/" + "zip/" + templateName + File.separator + fileName).exists();

        this.status = 2;
        this.mode = 2;
    }

    /**
     * type, status, mode, retryCount, isBuiltIn and isHidden are left out; context is printed
     * through its own toString.
     */
    @Override
    public String toString() {
        return "DownBean{" +
                "ZIP='" + zipExt + '\'' +
                ", TEMP='" + tempExt + '\'' +
                ", isZip=" + isZip +
                ", isExists=" + isExists +
                ", context=" + context +
                ", icon='" + icon + '\'' +
                ", onlineName='" + onlineName + '\'' +
                ", localName='" + localName + '\'' +
                ", fileDirectory='" + fileDirectory + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileNameTemp='" + fileNameTemp + '\'' +
                ", GooglePath='" + googlePath + '\'' +
                ", AliyunPath='" + aliyunPath + '\'' +
                ", numberProgressBar=" + showNumberProgress +
                '}';
    }

}
