package com.tutk.kalay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsHelper {
    /**
     * The runtime type of remainder picks the getter and doubles as the default.
     */
    public static Object get(Context context, String key, Object remainder) {
        SharedPreferences settings
                = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (remainder instanceof String) {
            return settings.getString(key, (String) remainder);
        } else if (remainder instanceof Integer) {
            return settings.getInt(key, (Integer) remainder);
        } else if (remainder instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) remainder);
        } else if (remainder instanceof Float) {
            return settings.getFloat(key, (Float) remainder);
        } else if (remainder instanceof Long) {
            return settings.getLong(key, (Long) remainder);
        }
        // Any other default type, including null, returns null without reading the preferences.
        return null;
    }

    public static void put(Context context, String key, Object remainder) {
        SharedPreferences settings
                = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (remainder instanceof String) {
            editor.putString(key, (String) remainder);
        } else if (remainder instanceof Integer) {
            editor.putInt(key, (Integer) remainder);
        } else if (remainder instanceof Boolean) {
            editor.putBoolean(key, (Boolean) remainder);
        } else if (remainder instanceof Float) {
            editor.putFloat(key, (Float) remainder);
        } else if (remainder instanceof Long) {
            editor.putLong(key, (Long) remainder);
        } else {
            // Other non-null objects are stored as their toString text and read back only with a
            // String default; null writes nothing.
            if (remainder != null)
                editor.putString(key, remainder.toString());
        }
        // Uses the same file name as get, so both methods see the same values.
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * Uses Editor.apply() when it can be found by reflection, otherwise falls back to commit().
     */
    private static class ApplyCompat {

        /**
         * Looked up once at class load; null means every write falls back to commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {

            try {
                Method m = SharedPreferences.Editor.class.getMethod("apply");

                return m;

            } catch (NoSuchMethodException ex) {

            }

            return null;
        }

        /**
         * apply writes asynchronously, commit blocks until written; any reflection failure falls
         * back to commit.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {

            if (applyMethod != null) {
                try {

                    applyMethod.invoke(editor);

                    return;

                } catch (InvocationTargetException ex) {

                } catch (IllegalAccessException ex) {

                } catch (IllegalArgumentException ex) {

                }
            }

            editor.commit();
        }
    }
}
