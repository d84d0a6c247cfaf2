/*
 * Parses the server-time reply: Success and Message at the top level, and Data as a nested
 * DataEntity holding the time string and weekday number. Both levels offer the same four static
 * helpers: parse the whole string, or parse the value under a key, each as a single object or as a
 * list. Helpers given a key catch JSONException and print it, returning null for one object or an
 * empty list for many. Helpers without a key let Gson's exceptions reach the caller.
 */
package com.zalrino.sunnytask.info;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysTimeBean {

    /**
     * Typed as DataEntity rather than Object, so Gson builds the nested object directly and
     * SysTime and Weekday need no casting.
     */
    public DataEntity Data;
    public Object Message;
    public boolean Success;

    public static SysTimeBean objectFromData(String str) {

        return new Gson().fromJson(str, SysTimeBean.class);
    }

    /**
     * Returns null when str is not JSON or has no such key. A nested object under key is turned
     * back into text by getString and then parsed.
     */
    public static SysTimeBean objectFromData(String str, String key) {

        SysTimeBean response = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            response = new Gson().fromJson(jsonObject.getString(key), SysTimeBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static List<SysTimeBean> arraySysTimeBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<SysTimeBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * An empty list, not null, comes back when str cannot be parsed or lacks key.
     */
    public static List<SysTimeBean> arraySysTimeBeanFromData(String str, String key) {

        List<SysTimeBean> response = new ArrayList<SysTimeBean>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SysTimeBean>>() {
            }.getType();
            response = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Static nested type, so it can be created and parsed without a SysTimeBean instance, as its
     * own helpers do.
     */
    public static class DataEntity {

        /**
         * The time is kept exactly as the server's text; callers parse it into a date themselves.
         */
        public String SysTime;
        /**
         * A primitive int, so a missing value becomes 0 after Gson parsing, and a non-numeric
         * value makes Gson throw.
         */
        public int Weekday;

        public String getSysTime() {
            return SysTime;
        }

        public void setSysTime(String SysTime) {
            this.SysTime = SysTime;
        }

        public int getWeekday() {
            return Weekday;
        }

        public void setWeekday(int Weekday) {
            this.Weekday = Weekday;
        }

        public static DataEntity objectFromData(String str) {

            return new Gson().fromJson(str, DataEntity.class);
        }

        /**
         * Same key lookup as the outer helper: null on JSONException, otherwise the value under
         * key parsed as a DataEntity.
         */
        public static DataEntity objectFromData(String str, String key) {

            DataEntity response = null;
            try {
                JSONObject jsonObject = new JSONObject(str);
                response = new Gson().fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        public static List<DataEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Starts from an empty list, so parse failures give an empty result. A JSON null under key
         * still yields null from Gson.
         */
        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {

            List<DataEntity> response = new ArrayList<DataEntity>();
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();
                response = new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
