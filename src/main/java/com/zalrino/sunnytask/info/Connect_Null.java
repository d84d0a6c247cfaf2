/*
 * Parses a generic server reply made of a Success flag, a Data payload and a Message. Data and
 * Message are typed as Object so that any payload shape parses without a dedicated class. Four
 * static helpers build one envelope or a list of envelopes, either from the whole string or from
 * the value stored under a key.
 */
package com.zalrino.sunnytask.info;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Connect_Null
{

    public boolean Success;
    /**
     * Gson fills an Object field with its default types: JSON objects become maps, arrays become
     * lists and numbers become Double. Readers must cast accordingly.
     */
    public Object Data;
    public Object Message;

    public boolean isSuccess()
    {
        return this.Success;
    }

    public void setSuccess(boolean Success)
    {
        this.Success = Success;
    }

    public Object getData()
    {
        return this.Data;
    }

    public void setData(Object Data)
    {
        this.Data = Data;
    }

    public Object getMessage()
    {
        return this.Message;
    }

    public void setMessage(Object Message)
    {
        this.Message = Message;
    }

    /**
     * Parses the whole string directly; malformed JSON throws Gson's exception to the caller.
     */
    public static Connect_Null objectFromData(String str)
    {

        return new Gson().fromJson(str, Connect_Null.class);
    }

    /**
     * Returns null when str is not a JSON object or the key is missing, because the JSONException
     * is caught and only printed. getString turns a nested object under key into JSON text, which
     * Gson then parses.
     */
    public static Connect_Null objectFromData(String str, String key)
    {
        Connect_Null response = null;
        try
        {
            JSONObject jsonObject = new JSONObject(str);
            response =
                new Gson().fromJson(jsonObject.getString(key),
                    Connect_Null.class);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return response;
    }

    public static List<Connect_Null> arrayConnect_NullFromData(String str)
    {

        Type listType = new TypeToken<ArrayList<Connect_Null>>()
        {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Starts from an empty list, so a JSONException yields an empty list instead of null. A JSON
     * null under key still makes Gson return null.
     */
    public static List<Connect_Null> arrayConnect_NullFromData(String str,
        String key)
    {

        List<Connect_Null> response = new ArrayList<Connect_Null>();
        try
        {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Connect_Null>>()
            {
            }.getType();
            response =
                new Gson().fromJson(jsonObject.getString(key), listType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return response;
    }

}
