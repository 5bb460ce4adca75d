/*
 * Typed wrappers around the ANDROID_UTIL_CODE SharedPreferences file, each opening it per call and
 * saving with commit, which writes synchronously and returns whether it succeeded. The key "coin"
 * is special-cased. putInt stores it as a string produced by qzdec.getEncCoinNum, and getIntOrCoin
 * turns that string back into a number through qzdec.getCoinNum. The coin entry must therefore be
 * written through putInt and read through getIntOrCoin.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.qz.uuu.qzdec;

public class PrefsUtil {


    public static final String PREFERENCE_NAME = "ANDROID_UTIL_CODE";

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.edit().putString(key, value).commit();
    }

    public static int getIntOrCoin(Context context, String key, int defaultValue) {
        // The key is dereferenced here, so a null key throws NullPointerException.
        if (key.equals("coin")) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            String storedCoin = settings.getString(key, null);
            // A missing or empty coin entry gives 0, not defaultValue. A non-numeric result from
            // qzdec.getCoinNum makes parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(storedCoin)) return 0;
            return Integer.parseInt(qzdec.getCoinNum(context, storedCoin));
        } else {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            return settings.getInt(key, defaultValue);
        }
    }

    public static boolean putInt(Context context, String key, int value) {
        if (key.equals("coin"))
            return putString(context, key, qzdec.getEncCoinNum(context, value + ""));
        else {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            return settings.edit().putInt(key, value).commit();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.edit().putLong(key, value).commit();
    }
}
