/*
 * Saves an editing project held in a HisListInfo as a draft folder under externalStoragePath +
 * "/moddle/" + draftName + "/". info2draft parses the JSON strings the info carries for audio,
 * clips, effects, frames and stickers, and points each absolute file path at the draft folder. It
 * records the original paths, copies those files into the folder, and writes info.json, data.log
 * and DraftInfo.log. The DraftInfo it returns holds the summary values, and its toString (gson
 * JSON of its fields) is the exact content of DraftInfo.log.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util3.AppConfig;
import app.util3.ToastUtils;

public class DraftInfo {

    /**
     * File inside the draft folder that lists the original source paths; it is written only when
     * at least one file was collected.
     */
    public static final String datapath = "data.log";// 需要复制的本地资源路径表
    public static final String jsonpath = "info.json";//实际的数据
    public static final String DraftInfo = "DraftInfo.log";
    public static final String moddle = "/moddle/";
    public static final String PIC = "examplePics/";
    /**
     * Prefix given to rewritten paths when allPath is false, in place of the real draft folder.
     */
    public static final String replacestring = "asdfghjkl;";

    /**
     * Starts at the clip count and is reduced for each video clip and for each image whose uri
     * starts with "#". For example, 5 clips holding 2 videos and 1 "#" entry leave 2.
     */
    public int dataNum;//素材的个数
    public int scale;
    public String scaleshow;
    public int toltime;
    public int[] frames = null;
    public int maxtag;
    public String showname;
    public String localPath;
    public ArrayList<String> datafrom;
    /**
     * Copies the allPath argument of info2draft: true means the rewritten paths inside info.json
     * are absolute draft-folder paths.
     */
    public boolean datawithpath = false;//数据是否吧数据路径备份了

    public DraftInfo() {
    }

    /**
     * @param info    信息
     * @param draftName   草稿箱名字
     * @param allPath 是否把完整路径写入数据
     */
    public static DraftInfo info2draft(HisListInfo info, String draftName, boolean allPath) {
        // Writes info.json, data.log (only when files were collected) and DraftInfo.log into
        // externalStoragePath + "/moddle/" + draftName + "/". It copies referenced files there and
        // returns the summary. The passed info is changed in place and ends up holding the
        // redirected paths.
        DraftInfo draft;
        int[] frameIds = null;
        int scale = 0;
        int totalTime = 0;
        // Used only when info is null; otherwise it is replaced by info.getMaxnum() + 1.
        int maxTag = 1 + 999;
        int dataNum = 0;
        //1：重定向所有路径到新的名字下
        String replace = replacestring;
        // Example: uri "/sdcard/a/song.mp3" with draftName "d1" becomes externalStoragePath +
        // "/moddle/d1/song.mp3" when allPath is true, and "asdfghjkl;song.mp3" when it is false.
        if (allPath) replace = AppConfig.externalStoragePath + moddle + draftName + "/";
        //2.复制文件到新的路径
        //2.1检测道具和音乐视频上影信息放入到datapath下方便拷贝
        ArrayList<String> sourcePaths = new ArrayList<String>() {
            @Override
            public boolean add(String s) {
                if (contains(s)) return false;
                else return super.add(s);
            }
        };
        ArrayList<String> draftPaths = new ArrayList<String>() {
            @Override
            public boolean add(String s) {
                if (contains(s)) return false;
                else return super.add(s);
            }
        };
        if (info != null) {
            //重新计算tag的数值
            maxTag = info.getMaxnum() + 1;
            //复制音乐
            scale = info.getScale();
            totalTime = info.getToltime();
            // Only audio uris that start with "/" are collected and rewritten; other uris are kept
            // as they are. Every localuri is blanked, and the list is serialized back into info.
            if (!TextUtils.isEmpty(info.getAudio())) {
                String audio = info.getAudio();
                ArrayList<ViAudio> audios = AppConfig.gson.fromJson(audio, new TypeToken<ArrayList<ViAudio>>() {
                }.getType());
                if (AppConfig.isNotEmpty(audios)) {
                    for (ViAudio vi : audios) {
                        vi.setLocaluri("");//本地地址暂时设置空
                        if (vi.getUri().startsWith("/")) {
                            sourcePaths.add(vi.getUri());
                            String s = replace + AppConfig.getLastWord(vi.getUri(), "/");
                            draftPaths.add(s.replace(replacestring, ""));
                            vi.setUri(s);
                        }
                    }
                }
                audio = AppConfig.gson.toJson(audios);
                info.setAudio(audio);
            }
            //复制素材
            if (!TextUtils.isEmpty(info.getData())) {
                String data = info.getData();
                ArrayList<ViData> mydatas = AppConfig.gson.fromJson(data, new TypeToken<ArrayList<ViData>>() {
                }.getType());
                // Set to the full list size before the loop below subtracts entries that the draft
                // still carries.
                dataNum = mydatas.size();
                if (AppConfig.isNotEmpty(mydatas)) {
                    for (ViData vi : mydatas) {
                        vi.setLocaluri("");//本地地址暂时设置空
                        vi.setUri2("");//第二uri暂时设置空
                        // A video clip's uri is collected and rewritten whatever its form, unlike
                        // audio, where only "/" paths are handled.
                        if (vi.getIsvideo()) {
                            String uri = vi.getUri();
                            Logger.log(uri);
                            sourcePaths.add(uri);
                            String s = replace + AppConfig.getLastWord(vi.getUri(), "/");
                            draftPaths.add(s.replace(replacestring, ""));
                            Logger.log(s);
                            vi.setUri(s);
                            dataNum--;
                        } else {//若是图片，那么就设置默认模式，去除掉本地路劲
                            // Image clips are not copied. Their uri is erased unless it starts
                            // with "#", and those "#" entries, like videos, do not count toward
                            // dataNum.
                            vi.setRGBAuse(1);//使用同一种背景模式
                            if (!vi.getUri().startsWith("#")) vi.setUri("");//删除数据
                            else dataNum--;
                        }
                        // Background and transition files are copied only when they are non-empty
                        // absolute paths, for both images and videos.
                        if (!TextUtils.isEmpty(vi.getBackfilename()) && vi.getBackfilename().startsWith("/")) {
                            sourcePaths.add(vi.getBackfilename());
                            String s = replace + AppConfig.getLastWord(vi.getBackfilename(), "/");
                            draftPaths.add(s.replace(replacestring, ""));
                            vi.setBackfilename(s);
                        }
                        if (!TextUtils.isEmpty(vi.getTranvideo()) && vi.getTranvideo().startsWith("/")) {
                            sourcePaths.add(vi.getTranvideo());
                            String s = replace + AppConfig.getLastWord(vi.getTranvideo(), "/");
                            draftPaths.add(s.replace(replacestring, ""));
                            vi.setTranvideo(s);
                        }
                    }
                }
                data = AppConfig.gson.toJson(mydatas);
                info.setData(data);
            }
            //复制特效
            if (!TextUtils.isEmpty(info.getEffect())) {
                String effect = info.getEffect();
                ArrayList<ViOverlay> effectlist = AppConfig.gson.fromJson(effect, new TypeToken<ArrayList<ViOverlay>>() {
                }.getType());
                for (ViOverlay vi : effectlist
                        ) {
                    // Both uri fields of every overlay are handled the same way; each is collected
                    // only when it is non-empty and absolute.
                    if (!TextUtils.isEmpty(vi.getUri()) && vi.getUri().startsWith("/")) {
                        sourcePaths.add(vi.getUri());
                        String s = replace + AppConfig.getLastWord(vi.getUri(), "/");
                        draftPaths.add(s.replace(replacestring, ""));
                        vi.setUri(s);
                    }
                    if (!TextUtils.isEmpty(vi.getUri2()) && vi.getUri2().startsWith("/")) {
                        sourcePaths.add(vi.getUri2());
                        String s = replace + AppConfig.getLastWord(vi.getUri2(), "/");
                        draftPaths.add(s.replace(replacestring, ""));
                        vi.setUri2(s);
                    }
                }
                info.setEffect(AppConfig.gson.toJson(effectlist));
            }
            //复制上影
            if (!TextUtils.isEmpty(info.getFrameinfo())) {
                String frameinfo = info.getFrameinfo();
                List<FrameHisInfo> frameHisInfos = AppConfig.gson.fromJson(frameinfo, new TypeToken<ArrayList<FrameHisInfo>>() {
                }.getType());
                if (AppConfig.isNotEmpty(frameHisInfos)) {
                    // Frame files are not copied; only their ids are kept, in list order, and
                    // frames stays null when the frame list is empty.
                    frameIds = new int[frameHisInfos.size()];
                    int i = 0;
                    for (FrameHisInfo vi : frameHisInfos
                            ) {
                        frameIds[i++] = vi.getId();
                    }
                }
            }
            //复制贴纸
            if (!TextUtils.isEmpty(info.getSticker())) {
                String sticker = info.getSticker();
                List<ViSticker> viStickers = AppConfig.gson.fromJson(sticker, new TypeToken<ArrayList<ViSticker>>() {
                }.getType());
                if (AppConfig.isNotEmpty(viStickers)) {
                    for (ViSticker vi : viStickers
                            ) {
                        for (Easyuri ee : vi.getUrilist()
                                ) {
                            if (ee.getUri().startsWith("/")) {
                                sourcePaths.add(ee.getUri());
                                String s = replace + AppConfig.getLastWord(ee.getUri(), "/");
                                draftPaths.add(s.replace(replacestring, ""));//复制到本地文件并替代路径
                                ee.setUri(s);
                            }
                        }
                        // A non-null split JSON path is collected without the "/" test that the
                        // sticker uris above must pass.
                        if (vi.getSplitJson() != null) {//分割的json也要复制过去
                            sourcePaths.add(vi.getSplitJson());
                            String s = replace + AppConfig.getLastWord(vi.getSplitJson(), "/");
                            draftPaths.add(s.replace(replacestring, ""));
                            vi.setSplitJson(s);
                        }
                    }
                }

                sticker = AppConfig.gson.toJson(viStickers);
                info.setSticker(sticker);
            }
        }
        draft = new DraftInfo();
        draft.setDatawithpath(allPath);
        // When allPath is false, replace still holds the placeholder here. It is reset to the real
        // folder so that all three files and the copies land in the draft folder in either mode.
        if (!allPath) {//存入后续重定向的路径
            replace = AppConfig.externalStoragePath + moddle + draftName + "/";
        }
        // The old file is deleted first so the new JSON fully replaces it. An IOException is only
        // printed, and the method goes on with the other files.
        File file = new File(replace + jsonpath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                // Serializes the whole info, including the rewritten JSON strings set above. A
                // null info becomes the text "null".
                byte[] bytes = AppConfig.gson.toJson(info).getBytes(StandardCharsets.UTF_8);
                fileOutputStream.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (AppConfig.isNotEmpty(sourcePaths)) {
            //保存存入数据表
            file = new File(replace + datapath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                    // The format is ArrayList.toString, for example "[/a/x.mp4, /b/y.png]". It is
                    // bracketed and comma-separated, not JSON.
                    byte[] bytes = sourcePaths.toString().getBytes(StandardCharsets.UTF_8);
                    fileOutputStream.write(bytes);
                }
                //复制文件到当前路径
                int i1 = 0;
                // Each target is named by the source's last path segment, so two sources with the
                // same file name in different folders map to one target path. An exception from
                // any copy ends the loop, and later files are skipped.
                for (String s : sourcePaths
                        ) {
                    file = new File(replace + AppConfig.getLastWord(s, "/"));
                    AppConfig.copyFile(s, replace + AppConfig.getLastWord(s, "/"));
                    i1++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        draft.setLocalPath(replace);
        draft.setDataNum(dataNum);
        draft.setScale(scale);
        // scaleshow is derived from scale through AppConfig.getModifyString.
        draft.setScaleshow(AppConfig.getModifyString(scale));
        draft.setToltime(totalTime);
        draft.setFrames(frameIds);
        draft.setMaxtag(maxTag);
        draft.setShowname(draftName);
        // 保存 draftInfo
        try {
            // Must run after all the setters above, since the file holds draft's JSON from
            // toString().
            file = new File(replace + DraftInfo);

            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                byte[] bytes = draft.toString().getBytes(StandardCharsets.UTF_8);
                fileOutputStream.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 展示一下路径
        ToastUtils.showShort("保存到了" + file.getAbsolutePath());
        return draft;
    }

    public int getDataNum() {
        return dataNum;
    }

    public ArrayList<String> getDatafrom() {
        return datafrom;
    }

    public int[] getFrames() {
        return frames;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMaxtag() {
        return maxtag;
    }

    public int getScale() {
        return scale;
    }

    public String getScaleshow() {
        return scaleshow;
    }

    public String getShowname() {
        return showname;
    }

    public int getToltime() {
        return toltime;
    }

    public boolean isDatawithpath() {
        return datawithpath;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setDatafrom(ArrayList<String> datafrom) {
        this.datafrom = datafrom;
    }

    public void setDatawithpath(boolean datawithpath) {
        this.datawithpath = datawithpath;
    }

    public void setFrames(int[] frames) {
        this.frames = frames;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMaxtag(int maxtag) {
        this.maxtag = maxtag;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaleshow(String scaleshow) {
        this.scaleshow = scaleshow;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setToltime(int toltime) {
        this.toltime = toltime;
    }

    @Override
    public String toString() {
        // gson writes every instance field, including null ones as gson's settings allow. The
        // static constants are not written; info2draft stores this text as DraftInfo.log.
        return AppConfig.gson.toJson(this);
    }
}
