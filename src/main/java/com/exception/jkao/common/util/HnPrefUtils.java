/*
 * Wraps one SharedPreferences file named "config", held in a static field that init must fill
 * before any other method runs, or calls fail with a NullPointerException. Every write ends with a
 * synchronous commit. A bean is stored as Gson JSON under its class's full name, and a bean list
 * uses the same key, newest first and capped at 10. The "FirstLogin" flags live in a separate
 * file, opened from the Context passed on each call.
 */
package com.exception.jkao.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HnPrefUtils {
    static private SharedPreferences sp;
    static final private String PREF_NAME = "config";

    static public void init(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    static public boolean hasKey(String key) {
        return sp.contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {

        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {

        return sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {

        return sp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static void setStrings(String[] keys, String[] values) {
        SharedPreferences.Editor editor = sp.edit();
        // Keys and values pair by index and are written in one commit. A values array shorter than
        // keys throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.commit();
    }

    public static void removeValue(String key) {
        sp.edit().remove(key).commit();
    }

    public static void removeAll() {
        sp.edit().clear().commit();
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public static <T> void setBean(T bean) {
        Gson gson = new Gson();
        // The key is the runtime class name, the same key that addListBean and setListBean use, so
        // a single bean and a bean list of one class overwrite each other.
        sp.edit().putString(bean.getClass().getName(), gson.toJson(bean))
                .commit();
    }

    public static <T> T getBean(Class<T> cls) {
        Gson gson = new Gson();
        String json = sp.getString(cls.getName(), null);
        // Returns null when nothing is stored, when the stored string is empty, or when Gson
        // cannot parse it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }


    public static <T> void addListBean(T bean) {
        // Trace: ten stored beans plus a new one make eleven, and subList keeps the first ten,
        // which drops the oldest. A bean that is equal by equals is moved to the front rather than
        // added twice.
        List<T> list = getBeanList(bean.getClass());
        if (list.contains(bean)) {
            list.remove(bean);
        }
        list.add(0, bean);
        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        setString(bean.getClass().getName(), GsonUtil.returnJson(list));
    }

    public static <T> void setListBean(List<T> list, Class<T> tClass) {
        // An empty list removes the key, so getBeanList then returns an empty list.
        if (list.size() == 0) {
            removeValue(tClass.getName());
        } else {
            setString(tClass.getName(), GsonUtil.returnJson(list));
        }
    }

    public static <T> List<T> getBeanList(Class<?> tClass) {
        List list = new ArrayList<>();
        String Json = getString(tClass.getName(), "");
        if (!Json.equals("")) {
            list.addAll(GsonUtil.paraListJson(Json, tClass));
        }
        return list;
    }

    public static void setFirstLogin(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("FirstLogin",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key,value).commit();
    }

    public static boolean getFirstLogin(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("FirstLogin",Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

}
