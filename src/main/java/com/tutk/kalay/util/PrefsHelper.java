/*
 * Typed read and write of values in the private "share_data" SharedPreferences file, where the
 * Java type of the passed value selects the matching getter or putter. Writes go through
 * ApplyCompat, which prefers the asynchronous apply() and falls back to the synchronous commit().
 */
package com.tutk.kalay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsHelper {
    /**
     * The runtime type of defaultValue picks the getter and doubles as the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences settings
                = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return settings.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return settings.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return settings.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return settings.getLong(key, (Long) defaultValue);
        }
        // Reached for a null default or any other type, such as a Double; the stored value is then
        // not read.
        return null;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences settings
                = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            if (value != null)
                editor.putString(key, value.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * Uses Editor.apply() when it can be found by reflection, otherwise falls back to commit().
     */
    private static class ApplyCompat {

        /**
         * Looked up once when ApplyCompat is first used and reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {

            try {
                return SharedPreferences.Editor.class.getMethod("apply");

            } catch (NoSuchMethodException ex) {

            }

            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {

            // Any failure of the reflective call falls through to commit(), so the change is still
            // written.
            if (applyMethod != null) {
                try {

                    applyMethod.invoke(editor);

                    return;

                } catch (InvocationTargetException ex) {

                } catch (IllegalAccessException ex) {

                } catch (IllegalArgumentException ex) {

                }
            }

            // commit() writes to disk on the calling thread and blocks until done.
            editor.commit();
        }
    }
}
