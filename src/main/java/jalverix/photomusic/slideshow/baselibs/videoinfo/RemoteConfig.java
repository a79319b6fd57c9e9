/*
 * Reads feature flags and a published app version code from AppConfig.settingsStore; most flags
 * are booleans that default to false. setNewVersionCode() keeps the value in memory and also
 * persists it, and hasNewVerison() compares the running app's version code with it.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.text.TextUtils;

import app.logging.Logger;

import app.util3.AppConfig;

public class RemoteConfig {
    public static String XMAS_PRO = "xmas_pro_activity";
    public static String FOTOPLAY_VERSION = "FotoPlay_Version";

    public static String HAS_DISCOUNT_PRICE = "HAS_DISCOUNT_PRICE";
    public static String IS_T3 = "is_t3";
    public static String IS_T2 = "UnlockOnce";
    public static String IS_TO = "is_t0";
    public static final String IN = "IN";
    public static final String RU = "RU";
    public static final String XMAS = "XMAS";
    public static final String BR = "BR";
    public static final String NewUser_Pro_Show = "NewUser_Pro_Show";
    public static final String Old_User_All = "Old_User_All";

    private String newVersionCode ="";

    /**
     * With no version set, getNewVersionCode() yields -1, so this is true only if the app's
     * version code is below that.
     */
    public boolean hasNewVerison(){
        return AppConfig.getVersionCode() < getNewVersionCode();
    }
    public void setNewVersionCode(String newVersionCode) {
        this.newVersionCode = newVersionCode;
        AppConfig.settingsStore.putString(FOTOPLAY_VERSION, newVersionCode);
    }

    // The stored version wins over the in-memory one.
    public int getNewVersionCode() {
        // The store is read only once an in-memory value exists; both strings go through
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(newVersionCode)){
            Logger.log("get newVersionCode - "+ newVersionCode);
            String saveVersion = AppConfig.settingsStore.getString(FOTOPLAY_VERSION,"");
            Logger.log("saveVersion - "+ saveVersion);
            if (!TextUtils.isEmpty(saveVersion)){
                return Integer.parseInt(saveVersion);
            }
            return Integer.parseInt(newVersionCode);
        }
        return -1;
    }

    public boolean isIn(){
        Logger.log("国家是 "+ AppConfig.themeName);
        if ("in".equals(AppConfig.themeName)|| "cn".equals(AppConfig.themeName)){
            return true;
        }
        return false;
    }

    public  boolean isRu(){
        return AppConfig.settingsStore.getBoolean(RU, false);
    }
    public  boolean isXMAS(){
        return AppConfig.settingsStore.getBoolean(XMAS, false);
    }

    public  boolean isT3(){
        return AppConfig.settingsStore.getBoolean(IS_T3, false);
    }

    public  boolean isT2(){
        // The RU flag forces true whatever IS_T2 holds.
        if (isRu()){
            return true;
        }
        return AppConfig.settingsStore.getBoolean(IS_T2, false);
    }
    public  boolean isT0(){
        return AppConfig.settingsStore.getBoolean(IS_TO, false);
    }


    public  boolean isT1(){
        // Reads the stored IS_T2 and IS_TO keys directly, so unlike isT2() the RU flag has no
        // effect here.
        if (AppConfig.settingsStore.getBoolean(IS_T2, false) || AppConfig.settingsStore.getBoolean(IS_TO, false)){
            return false;
        }else {
            return true;
        }
    }

    public static long isNewUserProShow() {
        // Returns the stored long, or 1 when absent; isOlderUser() treats a value of 2 as an older
        // user.
        long showPro = AppConfig.settingsStore.getLong(NewUser_Pro_Show, 1L);
        return showPro;
    }

    public static boolean isOlderUser() {
        if (isNewUserProShow() == 2L) {
            return true;
        }
        return AppConfig.settingsStore.getBoolean(XMAS_PRO, false);
    }

    public  boolean isBR() {
        return AppConfig.settingsStore.getBoolean(BR, false);
    }

}
