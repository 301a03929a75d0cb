/*
 * Wraps one private preferences file as a lazily created singleton. The preferences and a single
 * editor are static, so every caller writes through the same editor, and each save commits
 * synchronously. saveModel and getModel store objects as Gson JSON keyed by their class's simple
 * name.
 */
package com.belrania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPref {

    private static SharedPreferences mMyPreferences;
    private static SharedPref instance;
    private static SharedPreferences.Editor editor;

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    private SharedPref(Context context) {
        if (mMyPreferences == null) {
            mMyPreferences = context.getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
            editor = mMyPreferences.edit();
        }
    }

    public static synchronized SharedPref getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPref(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Only String and Integer values are written; other types still commit but store nothing.
     */
    public void saveValue(String key, Object value) {
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);

        editor.commit();
    }


    public String getString(String key) {
        // Missing keys give null here, 0 for floats and false for booleans, so a stored false
        // cannot be told apart from an absent key.
        return mMyPreferences.getString(key, null);
    }

    public Float getFloat(String key) {
        return mMyPreferences.getFloat(key, 0F);
    }

    public boolean getBoolean(String key) {
        return mMyPreferences.getBoolean(key, false);
    }

    public void saveModel(Object model) {
        Gson gson = new Gson();
        String json = gson.toJson(model);
        // An object of class GetUserDetails is stored under "GetUserDetails", so saving another
        // object of the same class replaces it.
        saveString(model.getClass().getSimpleName(), json);
    }

    public <T> T getModel(Class<T> model) {
        Gson gson = new Gson();
        T savedModel = null;
        String json = mMyPreferences.getString(model.getSimpleName(), null);
        if (json != null)
            savedModel = gson.fromJson(json, model);
        return savedModel;
    }

}
