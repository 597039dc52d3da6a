/*
 * Stores values in a disk LRU cache, turning objects into JSON strings with GsonUtil on write and
 * parsing them back on read, and fetches the cache instance from the current activity on every
 * call. Search history is kept apart from the cache, as a JSON list of strings under the "History"
 * key in HnPrefUtils preferences, newest first and capped at 10.
 */
package com.exception.jkao.common.util;

import com.exception.jkao.app.AppManager;

import java.util.ArrayList;
import java.util.List;

public class FileCacheUtil {

    public static void put(String key, Object value) {

        put(key, GsonUtil.returnJson(value));
    }

    public static void put(String key, String value) {
        DiskLruCacheUtil instance = DiskLruCacheUtil.getInstance(AppManager.getAppManager().currentActivity());
        instance.put(key, value);
    }

    public static String get(String key) {
        DiskLruCacheUtil instance = DiskLruCacheUtil.getInstance(AppManager.getAppManager().currentActivity());
        return (String) instance.get(key);
    }

    public static <T> T get(String key, Class<T> tClass) {
        String string = get(key);
        return GsonUtil.paraJson(string, tClass);
    }

    public static <T> List<T> getList(String key, Class<T> tClass) {
        DiskLruCacheUtil instance = DiskLruCacheUtil.getInstance(AppManager.getAppManager().currentActivity());
        //获取变成字符串
        return GsonUtil.paraListJson((String) instance.get(key), tClass);
    }


    //添加搜索历史记录，最多保留10条
    public static void addHistory(String key) {
        // Example: with [b, a, c] stored, adding a gives [a, b, c]. An existing entry moves to the
        // front instead of appearing twice, and an eleventh entry pushes out the oldest.
        List<String> historyList = getHistoryList();
        if (historyList.contains(key)) {
            historyList.remove(key);
        }
        historyList.add(0, key);
        if (historyList.size() > 10) {
            historyList = historyList.subList(0, 10);
        }
        HnPrefUtils.setString("History", GsonUtil.returnJson(historyList));
    }

    //历史数据
    public static List<String> getHistoryList() {
        List<String> list = new ArrayList<>();
        String historyJson = HnPrefUtils.getString("History", "");
        if (!historyJson.equals("")) {
            list.addAll(GsonUtil.paraListJson(historyJson, String.class));
        }
        return list;
    }


}
