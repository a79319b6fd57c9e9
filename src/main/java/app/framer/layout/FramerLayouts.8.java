package app.framer.layout;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;

import app.base.BaseActivity;
import app.logging.Logger;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;

public class FramerLayouts {
    public static FramerLayouts instance;
    public ArrayList<FrameInfo> frames = new ArrayList<>();

    public FramerLayouts() {
        // Needs BaseActivity.configVersionBeans to be set before the first getInstance call.
        int sort = BaseActivity.configVersionBeans.getSort();
        frames.add(new FrameInfo("1.png", 0, 100, true, "local", "/framer/local/local1.zip", "frame_1", 100));
        frames.add(new FrameInfo("2.png", 1, 100, true, "local", "/framer/local/local2.zip", "frame_3", 100));
        frames.add(new FrameInfo("5.png", 4, 100, true, "local", "/framer/local/local3.zip", "frame_2", 100));
        frames.add(new FrameInfo("music_1.png", 33, 4000, -1, true, "music", "/framer/music/music1.zip", "music_1", 100));
        frames.add(new FrameInfo("music_2.png", 34, 3000, -1, true, "music", "/framer/music/music2.zip", "music_2", 100));
        frames.add(new FrameInfo("simple_1.png", 29, 1000, -1, true, "simple", "/framer/simple/simple1.zip", "simple_1", 100));
        frames.add(new FrameInfo("simple_2.png", 30, 1500, -1, true, "simple", "/framer/simple/simple2.zip", "simple_2", 100));
        frames.add(new FrameInfo("simple_3.png", 31, 500, -1, true, "simple", "/framer/simple/simple3.zip", "simple_3", 100));
        frames.add(new FrameInfo("4.png", 3, true, "/framer/frame4.zip", "frame_4", 100));
        frames.add(new FrameInfo("vd4.png", 26, 60, true, "vd", "/framer/vd/vd4.zip", "frame_9", 214));
        frames.add(new FrameInfo("vd2.png", 24, 60, true, "vd", "/framer/vd/vd2.zip", "frame_10", 111));
        frames.add(new FrameInfo("27.png", 27, true, "/framer/hb1.zip", "happybirthday_1", 100));
        frames.add(new FrameInfo("28.png", 28, true, "/framer/hb2.zip", "happybirthday_2", 100));
        frames.add(new FrameInfo("3.png", 2, true, "/framer/frame3.zip", "frame_5", 100));
        frames.add(new FrameInfo("7.png", 6, true, "/framer/frame7.zip", "framer/border7.png", "frame_11", 100));
        frames.add(new FrameInfo("8.png", 7, true, "/framer/frame8.zip", "frame_12", 100));
        frames.add(new FrameInfo("9.png", 8, true, "/framer/frame9.zip", "framer/border9.png", "frame_13", 100));
        frames.add(new FrameInfo("10.png", 9, true, "/framer/frame10.zip", "framer/border10.png", "frame_14", 100));
        frames.add(new FrameInfo("6.png", 5, true, "/framer/frame6.zip", "frame_6", 214));
        frames.add(new FrameInfo("vd1.png", 23, 60, true, "vd", "/framer/vd/vd1.zip", "frame_7", 214));
        frames.add(new FrameInfo("vd3.png", 25, 60, true, "vd", "/framer/vd/vd3.zip", "frame_8", 214));
        frames.add(new FrameInfo("simple_5.png", 32, 1500, -1, true, "simple", "/framer/simple/simple5.zip", "simple_5", 214));
        frames.add(new FrameInfo("xmas1.png", 18, true, "/framer/xmas1.zip", new int[]{2, 3, 5, 6}, "Christmas_1", 225));
        frames.add(new FrameInfo("xmas2.png", 19, true, "/framer/xmas2.zip", new int[]{2, 5, 6}, "Christmas_2", 225));
        frames.add(new FrameInfo("xmas3.png", 20, true, "/framer/xmas3.zip", "Christmas_3", 225));
        frames.add(new FrameInfo("xmas4.png", 21, true, "/framer/xmas4.zip", new int[]{2, 5, 6}, "Christmas_4", 225));
        frames.add(new FrameInfo("xmas5.png", 22, true, "/framer/xmas5.zip", new int[]{2, 6}, "Christmas_5", 225));
        frames.add(new FrameInfo("thanksgiving1.png", 17, true, "/framer/frame18.zip", "thanksgiving_1", 224));
        frames.add(new FrameInfo("thanksgiving3.png", 15, true, "/framer/frame16.zip", new int[]{2, 6}, "thanksgiving_2", 224));
        frames.add(new FrameInfo("thanksgiving2.png", 16, true, "/framer/frame17.zip", "thanksgiving_3", 224));
        frames.add(new FrameInfo("11.png", 10, 900, -1, true, "", "/framer/frame11.zip", "halloween_1", 901));
        frames.add(new FrameInfo("12.png", 11, 1200, -1, true, "", "/framer/frame12.zip", "halloween_2", 901));
        frames.add(new FrameInfo("13.png", 12, 1200, -1, true, "", "/framer/frame13.zip", "halloween_3", 901));
        frames.add(new FrameInfo("14.png", 13, 1200, -1, true, "", "/framer/frame14.zip", "halloween_4", 901));
        frames.add(new FrameInfo("15.png", 14, 1500, -1, true, "", "/framer/frame15.zip", "halloween_5", 901));
        frames.add(new FrameInfo("holi_1.png", 35, 4000, -1, true, "holi", "/framer/holi/holi1.zip", "frame_holi1", 305));
        frames.add(new FrameInfo("holi_2.png", 36, 4000, -1, true, "holi", "/framer/holi/holi2.zip", "frame_holi2", 305));
        frames.add(new FrameInfo("easter_1.png", 37, 4000, -1, true, "easter", "/framer/easter/easter1.zip", "frame_easter1", 417));
        frames.add(new FrameInfo("easter_2.png", 38, 4000, -1, true, "easter", "/framer/easter/easter2.zip", "frame_easter2", 417));


        Logger.log("相册的sort " + sort);
        try {
            // frames matching the configured sort move to position 3
            ArrayList<FrameInfo> list = new ArrayList<>();
            for (int i = frames.size() - 1; i >= 0; i--) {
                // Only sort values above 100 are moved, so the entries marked 100 never leave
                // their listed places. Walking backwards keeps unvisited indices valid after each
                // removal, and inserting at 0 keeps the moved frames in their listed order.
                if (sort > 100 & (frames.get(i).getSort()) == sort) {
                    list.add(0, frames.get(i));
                    frames.remove(frames.get(i));
                }
            }

            // The moved group goes in right after the first three frames. For example, sort 214
            // moves five frames (vd4, 6, vd1, vd3, simple_5) to positions 3 to 7. An empty group
            // leaves the list as it was.
            frames.addAll(3, list);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Created lazily on first use. The order is fixed from then on, so later changes to the sort
     * config have no effect.
     */
    public static FramerLayouts getInstance() {
        if (instance == null) {
            instance = new FramerLayouts();
        }
        return instance;
    }

    /**
     * 重新刷新所有模板的下载状态
     */
    public void refreshDownloadState() {
        for (FrameInfo d_ : frames) {
            if (d_.isOnline()) {
                String videoPath = BitmapFileCache.getPhotoDir() + d_.getVideoSrc();
                File file = new File(videoPath);
                // This only ever sets the flag to true. A frame whose file is deleted keeps its
                // earlier state.
                if (file.exists()) {
                    d_.setSaveToLocal(true);
                }
            }
        }
    }


    /**
     * 通过index获取framer的信息(包含贴纸)
     */
    public FrameInfo getFrameAt(int index) {
        // The index is a position in the reordered list, but the sticker JSON is looked up by the
        // frame's tag. Stickers are parsed on first access and then cached on the FrameInfo.
        if (frames.get(index).getStickers() == null) {
            ArrayList<FrameStickerBean> stickers = AppConfig.gson.fromJson(layouts[frames.get(index).getTag()], new TypeToken<ArrayList<FrameStickerBean>>() {
            }.getType());
            frames.get(index).setStickers(stickers);
        }
        return frames.get(index);
    }

    /**
     * 通过id获取framer的信息(包含贴纸)
     */
    public FrameInfo findFrameById(int id) {
        // The id is matched against getTag, not the list position. This returns null when no frame
        // has that tag.
        FrameInfo frame = null;
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getTag() == id) {
                frame = frames.get(i);
                break;
            }
        }
        //仅仅解析一次贴纸
        if (frame != null) {
            if (frame.getStickers() == null) {
                // The id equals the matched frame's tag here, so this reads the same layouts entry
                // getFrameAt would.
                frame.setStickers(AppConfig.gson.fromJson(layouts[id], new TypeToken<ArrayList<FrameStickerBean>>() {
                }.getType()));
            }
        }

        return frame;
    }

    /**
     * 根据id 获取index
     */
    public int indexOfFrameId(int id) {
        // The result depends on the reordering done in the constructor. Callers must treat -1 as
        // not found.
        for (int j = 0; j < frames.size(); j++) {
            if (frames.get(j).getTag() == id) {
                return j;
            }
        }
        return -1;
    }

    //获取模板的数量
    public int getFrameCount() {
        return frames.size();
    }


}
