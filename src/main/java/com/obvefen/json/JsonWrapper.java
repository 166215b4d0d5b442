/*
 * Wraps an org.json JSONObject so callers can read and write fields without handling
 * JSONException. Getters built on opt methods return null, 0 or false for missing keys. The parse,
 * getObject and getArray methods return null on failure, and the put methods log the error and
 * store nothing. Caught errors are logged only when Log.isLoggable allows it for the tag.
 */
package com.obvefen.json;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper
{
    private static final String TAG = "ObveFen.JSON";

    private final JSONObject json;

    public JsonWrapper(JSONObject json)
    {
        this.json = json;
    }

    /**
     * Returns null for null input or for text that is not a JSON object, such as "[1]"; that error
     * is logged only at debug level.
     */
    public static JsonWrapper parse(String json)
    {

        JsonWrapper retVal = null;

        try
        {
            if (json != null)
                retVal = new JsonWrapper(new JSONObject(json));
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.DEBUG))
                Log.d(TAG, e.toString());
        }
        return retVal;
    }

    public static JsonWrapper create()
    {
        return new JsonWrapper(new JSONObject());
    }

    /**
     * A missing key gives null; a non-string value comes back as its text, so 5 gives "5".
     */
    public String getString(String keyName)
    {
        return json.optString(keyName, null);
    }

    /**
     * Unlike the opt-based getters, a missing key or a non-object value is caught internally and
     * ends as null.
     */
    public JsonWrapper getObject(String keyName)
    {
        JsonWrapper retVal = null;

        try
        {
            retVal = new JsonWrapper(json.getJSONObject(keyName));
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
        return retVal;
    }

    /**
     * Missing or non-numeric values give 0, so 0 cannot tell an absent key from a stored zero; use
     * has for that. getLong and getBoolean follow the same rule.
     */
    public int getInt(String keyName)
    {
        return json.optInt(keyName);
    }

    public long getLong(String keyName)
    {
        return json.optLong(keyName);
    }

    /**
     * Returns null when the key is missing or not an array, or when conversion fails.
     */
    public <T> T[] getArray(String keyName, Class<T> klass)
    {
        T[] retVal = null;

        try
        {
            retVal = convertArray(json.getJSONArray(keyName), klass);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }

        return retVal;
    }

    /**
     * The cast to T is unchecked, so a wrong element type fails only in toArray with
     * ArrayStoreException, and the Throwable catch turns that into null for the whole array. For
     * example, ["a", 1] with String.class gives null, while an empty array gives a zero-length
     * array.
     */
    @SuppressWarnings("unchecked")
    private <T> T[] convertArray(JSONArray jsonArray, Class<T> klass)
    {
        T[] retVal = null;

        try
        {
            ArrayList<T> objects = new ArrayList<T>();

            for (int index = 0; index < jsonArray.length(); index++)
            {
                Object object = jsonArray.get(index);

                // Objects are turned into JsonWrapper by printing and reparsing them into a
                // separate copy; nested arrays are not converted and make the whole conversion
                // fail.
                if (klass == JsonWrapper.class && object instanceof JSONObject)
                    object = parse(object.toString());

                objects.add((T) object);
            }

            retVal = objects.toArray((T[]) Array.newInstance(klass, 0));
        }
        catch (Throwable t)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, t.toString());
        }

        return retVal;
    }

    public boolean getBoolean(String keyName)
    {
        return json.optBoolean(keyName);
    }

    public Object get(String keyName)
    {
        return json.opt(keyName);
    }

    public Object getJsonArray(String keyName)
    {
        return json.optJSONArray(keyName);
    }

    public boolean has(String keyName)
    {
        return json.has(keyName);
    }

    public void putString(String keyName, String value)
    {
        try
        {
            json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    public void putObject(String keyName, Object value)
    {
        try
        {
            // A JsonWrapper is stored as its own JSONObject, not a copy, so later writes to that
            // wrapper change this object too.
            if (value instanceof JsonWrapper)
                json.put(keyName, ((JsonWrapper) value).toJSONObject());
            else
                json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    public void putInt(String keyName, int value)
    {
        try
        {
            json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    public void putBoolean(String keyName, boolean value)
    {
        try
        {
            json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    public void putLong(String keyName, long value)
    {
        try
        {
            json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    /**
     * The float is widened to double; NaN or infinity makes put throw, so the error is logged and
     * nothing is stored.
     */
    public void putFloat(String keyName, float value)
    {
        try
        {
            json.put(keyName, value);
        }
        catch (JSONException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
                Log.e(TAG, e.toString());
        }
    }

    /**
     * JSONObject.names gives null for an empty object, so this returns null rather than an empty
     * array.
     */
    public String[] getNames()
    {
        return convertArray(json.names(), String.class);
    }

    public JSONObject toJSONObject()
    {
        return json;
    }

    @Override
    public String toString()
    {
        return json.toString();
    }

    /**
     * True both when the key is absent and when it holds JSONObject.NULL.
     */
    public boolean isNull(String key)
    {
        return json.isNull(key);
    }

    public Iterator<String> keys()
    {
        return json.keys();
    }
}
