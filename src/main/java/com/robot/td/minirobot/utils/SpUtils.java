/*
 * Reads and writes one private SharedPreferences file through Utils' context, so Utils.init must
 * run first. The generic put and get pick a typed call from the runtime type of the value or the
 * default. A key must be read with the same type it was written with, because SharedPreferences
 * throws ClassCastException on a mismatch.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "ralretro".
 */
public class SpUtils {

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences("ralretro", Context.MODE_PRIVATE);
    }

    /** Stores the value under its own type, so the typed getters read it back. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything that is not a boolean, int, long or float is stored as its toString. A null
            // value is passed on, and SharedPreferences treats that as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    /** Reads the value with the type of the default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        if (defValue instanceof Boolean) {
            return (T) (Boolean) sp().getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return (T) (Integer) sp().getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return (T) (Long) sp().getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return (T) (Float) sp().getFloat(key, (Float) defValue);
        }
        // A String or null default ends up here; a default of any other type, such as a Double,
        // fails with ClassCastException.
        return (T) sp().getString(key, (String) defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static long getLong(String key) {
        // Reads directly with 0 as the default, instead of going through a two-argument overload.
        return sp().getLong(key, 0L);
    }
}
