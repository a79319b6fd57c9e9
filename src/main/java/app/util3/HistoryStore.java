/*
 * Reads and writes the history list as JSON in settings under one key, converting it with the
 * shared Gson. loadHistory returns null when nothing is stored. Before parsing, it rewrites every
 * "Infinity" in the stored text to "0" and saves the result back.
 */
package app.util3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

public class HistoryStore {

    public static ArrayList<HisListInfo> loadHistory() {
        String json = AppConfig.settingsStore.getString("localhislist",
                "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (json.contains("Infinity")) {
            json = json.replaceAll("Infinity", "0");
            AppConfig.settingsStore.putString("localhislist", json);
        }
        return AppConfig.gson.fromJson(json,
                new TypeToken<ArrayList<HisListInfo>>() {
                }.getType());
    }

    public static void saveHistory(ArrayList<HisListInfo> history){
        String json = AppConfig.gson.toJson(history);
        AppConfig.settingsStore.putString("localhislist", json);
    }


}
