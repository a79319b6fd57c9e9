package app.music.adapter;

import java.util.HashMap;

/**
 * 静态内存缓存
 * 以字符串为键缓存 int[] 数组
 */
public class ArrayCache {

    /**
     * 主缓存哈希映射
     * Key: 键 (String)
     * Value: 数组 (int[])
     */
    public static HashMap<String, int[]> primaryCache = new HashMap<>();

    /**
     * 次级缓存哈希映射
     * Key: 键 (String)
     * Value: 数组 (int[])
     */
    public static HashMap<String, int[]> secondaryCache = new HashMap<>();

    /**
     * 清除次级缓存
     * 清空次级缓存中的所有数据
     */
    public static void clearSecondary() {
        // Only the secondary map can be cleared. Primary entries stay for the life of the process.
        secondaryCache.clear();
    }

    /**
     * 从主缓存获取指定键的数组
     * 
     * @param key 键
     * @return 对应的数组，如果不存在则返回null
     */
    public static int[] getPrimary(String key) {
        return primaryCache.get(key);
    }

    /**
     * 检查主缓存中是否包含指定键
     * 
     * @param key 键
     * @return true如果缓存中存在该键，false否则
     */
    public static boolean hasPrimary(String key) {
        // Unlike getPrimary, this tells a key stored with a null array apart from a missing key.
        return primaryCache.containsKey(key);
    }

    /**
     * 向主缓存添加数组
     * 
     * @param key    键
     * @param values 数组
     */
    public static void putPrimary(String key, int[] values) {
        // Replaces any existing entry. The array itself is stored, so later changes by the caller
        // show through.
        primaryCache.put(key, values);
    }

    /**
     * 向次级缓存添加数组
     * 
     * @param key    键
     * @param values 数组
     */
    public static void putSecondary(String key, int[] values) {
        // Replaces any existing entry, and the array is stored by reference.
        secondaryCache.put(key, values);
    }
}
