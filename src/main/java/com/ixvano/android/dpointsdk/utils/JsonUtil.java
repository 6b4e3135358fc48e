/*
 * Decodes a JSON string into a given class with Gson, building a new Gson on each call. JSON keys
 * are matched in upper camel case, and Date fields are read from one of three text layouts. JSON
 * parse failures are logged and give null, and a NullPointerException also gives null, so callers
 * must check the result.
 */
package com.ixvano.android.dpointsdk.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import com.ixvano.android.dpointsdk.log.DpointLog;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * JSONのデコードを行うクラス.
 *
 */
public class JsonUtil {
    /**
     * TAG.
     */
    private static final String TAG = "d";

    /**
     * レスポンスJSONをデコードする.
     *
     * @param json JSON文字列
     * @param classOfT デコード先クラス
     * @param <T> デコード先クラスタイプ
     * @return デコード後のオブジェクト
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        DpointLog.logStart(TAG, ".parseJson:");
        // UPPER_CAMEL_CASE maps a Java field named pointBalance to the JSON key "PointBalance".
        Gson gson = (new GsonBuilder())
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new JsonDeserializer() {
                    /**
                     * 日付のフォーマット判定ロジック.
                     *
                     * @param json
                     *            JsonElement
                     * @param typeOfT
                     *            Type
                     * @param context
                     *            JsonDeserializationContext
                     * @return Object
                     *         デコード結果
                     */
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {

                            String strData = json.getAsString();
                            SimpleDateFormat format;

                            // The layouts are tried from longest to shortest, and matches() needs
                            // the whole string to fit; so a value with hours and minutes but no
                            // seconds fits only the second pattern.
                            if (strData.matches("\\d{4}-\\d{1,2}-\\d{1,2}\\s\\d{1,2}:\\d{1,2}:\\d{1,2}")) {
                                // The text carries no zone, so values are read in the device's
                                // default time zone.
                                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            } else if (strData.matches("\\d{4}-\\d{1,2}-\\d{1,2}\\s\\d{1,2}:\\d{1,2}")) {
                                format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            } else if (strData.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                                format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            } else {
                                // An unrecognized layout throws JsonParseException, which is not
                                // caught here. It leaves Gson and is caught in fromJson, making
                                // the whole result null. A layout that matches but fails to parse
                                // gives only a null Date and keeps the rest of the object.
                                throw new JsonParseException("format error");
                            }
                            return format.parse(json.getAsString());
                        } catch (ParseException e) {
                            DpointLog.logErrorTrace(TAG, "parseJson: parse failed. ", e);
                            return null;
                        }
                    }
                })
                .create();
        T t = null;
        try {
            // Parse errors are logged, while a NullPointerException is swallowed without logging;
            // both leave t null.
            t = gson.fromJson(json, classOfT);

        } catch (com.google.gson.JsonParseException je) {
            DpointLog.logErrorTrace(TAG, ".parseJson:", je);
        } catch (NullPointerException e) {
            // Do nothing
        }

        DpointLog.logEnd(TAG, ".parseJson:");

        return t;
    }
}
