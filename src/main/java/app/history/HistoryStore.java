/*
 * Stores string pairs in one MMKV instance with ID "HistoryInfo". Each object takes the next two
 * keys from the static counter keyIndex: the first object gets Save_historyinfo1 and 2, the second
 * gets 3 and 4. Keys therefore depend on creation order within the process. clearAll wipes the
 * store and resets the counter to 1. cursor and kind live only in memory.
 */
package app.history;

import com.tencent.mmkv.MMKV;

import app.logging.Logger;

public class HistoryStore  {
    public static MMKV store;
    public static int keyIndex;
    static {
        store = null;
        keyIndex =1;
    }
    public String firstKey;
    public String secondKey;
    public int cursor=-1;
    public int kind;

    // Each instance reserves two consecutive storage keys.
    public HistoryStore() {

        if (store==null){
            getStore();
        }
        firstKey = "Save_historyinfo"+keyIndex;
        keyIndex++;
        secondKey = "Save_historyinfo"+keyIndex;
        keyIndex++;

    }


    public static void clearAll(){
        if(store==null){
            getStore();
        }
        store.clear();
        keyIndex=1;
    }

    public static MMKV getStore(){
        if (store==null){
            store = MMKV.mmkvWithID("HistoryInfo");
        }
        return store;
    }

    /**
     * Needs store to be set, which only the constructor, clearAll or getStore do.
     */
    public static void write(String key,String value){
        store.putString(key, value);
        store.commit();
    }

    public static String read(String key){
        // A missing key reads as an empty string.
        return store.getString(key,"");
    }


    public void saveFirst(String value){
        write(firstKey,value);
    }

    public String readFirstValue(){
        Logger.log(firstKey);
        return read(firstKey);
    }
    public String getFirstKey() {
        return firstKey;
    }


    public void saveSecond(String value){
        write(secondKey,value);
    }

    public String readSecondValue(){
        return read(secondKey);
    }
    public String getSecondKey() {
        return secondKey;
    }



    public int getCursor() {
        return cursor;
    }

    public int getKind() {
        return kind;
    }


    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }




}
