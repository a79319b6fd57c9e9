/*
 * Runs app start-up work on one background thread in a fixed order. It checks the bundled material
 * version against the stored one and initialises materials, then starts an asynchronous remote
 * configuration fetch. It then reads and removes a crash flag file, opens the MemoryStore
 * singleton and loads every font. Results land in static state in AppConfig, its settings store,
 * FotoPlayApplication and TypefaceView. The fetch result arrives later on its own, and a
 * successful fetch is announced with an EventBus map.
 */
package app.startup;

import android.content.Context;
import android.graphics.Typeface;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import f.g.d.h0.j_2;
import f.g.d.h0.l_2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.application.FotoPlayApplication;
import jalverix.photomusic.slideshow.baselibs.videoinfo.RemoteConfig;

import app.base.BaseActivity;
import app.font.FontManager;
import app.font.TypefaceView;
import app.log.CrashLogger;
import app.log.MemoryStore;
import app.log.MaterialConfig;
import app.util3.AppConfig;
import app.util3.SortPrefs;

public class StartupInitializer {
    public Context appContext;

    public StartupInitializer(Context context) {
        this.appContext = context;
    }

    /**
     * sessionCount ends true only when storage permission is granted and the file at
     * CrashLogger.signalFlagPath exists. The file is then deleted, so the next start reads false
     * unless the file is written again.
     */
    public final void cleanOldFiles(Context context) {
        try {

            if (!AppConfig.hasStoragePermission(context)) {
                AppConfig.sessionCount = false;
                return;
            }
            File file = new File(CrashLogger.signalFlagPath);
            if (file.exists()) {
                AppConfig.sessionCount = true;
                file.delete();
            } else {
                AppConfig.sessionCount = false;
            }
        } catch (Exception e) {
            // An exception leaves sessionCount at whatever the earlier steps set.
            e.printStackTrace();

        }
    }

    public final void initAds() {
        MemoryStore.getInstance().open(appContext);
    }

    public final void loadFonts() {
        // A new list is created and filled in FontManager's index order, so index i in the list
        // handed to TypefaceView holds font i.
        FotoPlayApplication.typefaces = new LinkedList<>();
        FontManager fontManager = FontManager.getInstance();
        int len = fontManager.getCount();
        for (int i = 0; i < len; i++) {
            Typeface typeface = fontManager.getFont(i).loadTypeface(appContext);
            FotoPlayApplication.typefaces.add(typeface);
        }
        TypefaceView.setTfList(FotoPlayApplication.typefaces);
    }

    public void fetchRemoteConfig() {
        j_2 config = j_2.g();
        l_2.b_2 builder = new l_2.b_2();
        builder.e(10L);
        config.u(builder.c());
        // The Tasks API calls these listeners on the main thread even though runStartupAsync calls
        // this from a background thread. On failure both the completion listener and the failure
        // listener run, so two log lines appear.
        config.c().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        try {
                            if (task.isSuccessful()) {
                                app.logging.Logger.log("RemoteConfig 查询成功 返回数据");
                                AppConfig.remoteConfig = new RemoteConfig();
                                AppConfig.remoteConfig.setNewVersionCode(config.j("FotoPlay_Version"));
                                AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T2, config.e("UnlockOnce"));
                                AppConfig.settingsStore.putBoolean(RemoteConfig.IS_TO, config.e("TO"));
                                AppConfig.settingsStore.putBoolean("RU", config.e("RU"));
                                AppConfig.settingsStore.putBoolean("BR", config.e("BR"));
                                boolean is_t3 = config.e("T3");
                                AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T3, is_t3);
                                // Once XMAS_PRO is stored as true it is never overwritten, so a
                                // later remote false cannot turn it off.
                                if (!AppConfig.settingsStore.getBoolean(RemoteConfig.XMAS_PRO, false)) {
                                    boolean is_xmas = config.e(RemoteConfig.XMAS_PRO);
                                    AppConfig.settingsStore.putBoolean(RemoteConfig.XMAS_PRO, is_xmas);
                                }
                                long newUserInShowPro = config.i("NewUser_Pro_Show");
                                app.logging.Logger.log("新用户展示Pro " + newUserInShowPro);
                                AppConfig.settingsStore.putLong("NewUser_Pro_Show", newUserInShowPro);

                                CrashLogger.writeLog("IS T0 : " + AppConfig.remoteConfig.isT0());
                                CrashLogger.writeLog("IS T1 : " + AppConfig.remoteConfig.isT1());
                                CrashLogger.writeLog("IS T2 : " + AppConfig.remoteConfig.isT2());
                                CrashLogger.writeLog("IS RU : " + AppConfig.remoteConfig.isRu());
                                CrashLogger.writeLog("Country : " + AppConfig.themeName);
                                // Subscribers recognise the end of a successful fetch by the
                                // "type" key and must compare against this exact string value.
                                HashMap<String,Object> map = new HashMap<String, Object>();
                                map.put("type","remoteConifg");
                                EventBus.getDefault().post(map);
                            } else {
                                app.logging.Logger.log("RemoteConfig 返回失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            app.logging.Logger.log("RemoteConfig Exception");
                        }
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                app.logging.Logger.log("获取显示新版评价失败");
            }
        });
    }

    public final void checkMaterialVersion() {
        // With no stored value the bundled version is the default, so nothing is deleted. For
        // example, stored 3 and bundled 5 deletes the files/json directory before init.
        int version = (int) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", MaterialConfig.localVersion);

        // Stored material version is older than the bundled one: drop the cached json
        if (MaterialConfig.localVersion > version) {
            // Runs before MaterialConfig.init, so init never sees the outdated directory.
            AppConfig.deleteDirectory(new File(AppConfig.appContext.getFilesDir() + "/json"));
        }
        MaterialConfig.init(appContext);
    }


    public void runStartupAsync() {
        // The home screen has set up the app state; pages opened later (the share page) check it.
        AppConfig.appInitialized = true;
        // The thread is not joined and runStartupAsync returns at once, so appInitialized is true
        // before this work is done and callers cannot tell when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.initEssential = true;
                checkMaterialVersion();

                //获取 Remoteconfig
                fetchRemoteConfig();
                cleanOldFiles(appContext);
                initAds();
                loadFonts();
            }
        }).start();
    }
}
