/*
 * Builds a single shared list of 41 background-texture items on first use, with asset paths
 * bg_texture/1.jpg to bg_texture/41.jpg, and serves them by list position. The context from the
 * first getInstance call is the one every item receives.
 */
package mobi.alriro.textsticker.newText.mange;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import n.a.a.b.x.d_2;

public class BgTextureManager {
    private static BgTextureManager bgImageManager;
    private Context context;
    private List<d_2> resList;

    private BgTextureManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        StringBuilder stringBuilder  = new StringBuilder();
        // i runs from 1 to 41, so list position 0 holds bg_texture/1.jpg and position 40 holds
        // bg_texture/41.jpg.
        for (int i = 1; i < 42; i++) {
            stringBuilder.append("bg_texture/");
            stringBuilder.append(i);
            stringBuilder.append(".jpg");
            resList.add(initAssetItem("bt_" + i, stringBuilder.toString()));
            // Clearing the builder keeps each path to one number; without it the second path would
            // read bg_texture/1.jpgbg_texture/2.jpg.
            stringBuilder.setLength(0);
        }
    }

    public static BgTextureManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgTextureManager(context);
        }
        return bgImageManager;
    }

    public int getCount() {
        return resList.size();
    }

    public n.a.a.b.u.d_2 getRes(int index) {
        return resList.get(index);
    }

    public n.a.a.b.u.d_2 getRes(String key) {
        return null;
    }

    public boolean isRes(String key) {
        return false;
    }

    public d_2 initAssetItem(String key, String path) {
        d_2 resItem = new d_2();
        resItem.c(context);
        resItem.h(path);
        resItem.i(n.a.a.b.u.d_2.a.ASSERT);
        return resItem;
    }

}
