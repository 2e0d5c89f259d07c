package ru.dalvetix.api.json;

import com.activeandroid.Model;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson set-up shared by the REST converter and the local JSON stores: dates travel as ISO 8601
 * with zone offset, and the database bookkeeping of ActiveAndroid models is left out of the JSON.
 */
public final class GsonCustomFactory {
    private static Gson gson;

    public static Gson create() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass() == Model.class;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = create();
        }
        return gson;
    }
}
