/*
 * Reads and writes single values in a named SharedPreferences store, choosing the typed getter or
 * setter from the runtime class of the value passed in.
 */
package app.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil
{
	
	/**
	 * value serves both as the type selector and as the default, so it must be non-null. For any
	 * class other than String, Integer, Boolean, Float or Long the result is null.
	 */
	public static Object getPreference(Context context, String storeName, String key, Object value)
	{
		String valueType = value.getClass().getSimpleName();
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preference = context.getSharedPreferences(storeName, 0);
		if ("String".equals(valueType))
		{
			return preference.getString(key, (String)value);
		}
		else if ("Integer".equals(valueType))
		{
			return preference.getInt(key, (Integer) value);
		}
		else if ("Boolean".equals(valueType))
		{
			return preference.getBoolean(key, (Boolean) value);
		}
		else if ("Float".equals(valueType))
		{
			return preference.getFloat(key, (Float) value);
		}
		else if ("Long".equals(valueType))
		{
			return preference.getLong(key, (Long) value);
		}
		return null;
	}
	
	public static void putPreference(Context context, String storeName, String key, Object value)
	{
		String valueType = value.getClass().getSimpleName();
		SharedPreferences.Editor editor = context.getSharedPreferences(storeName, 0).edit();
		if ("String".equals(valueType))
		{
			editor.putString(key, (String)value);
		}
		else if ("Integer".equals(valueType))
		{
			editor.putInt(key, (Integer) value);
		}
		else if ("Boolean".equals(valueType))
		{
			editor.putBoolean(key, (Boolean) value);
		}
		else if ("Float".equals(valueType))
		{
			editor.putFloat(key, (Float) value);
		}
		else if ("Long".equals(valueType))
		{
			editor.putLong(key, (Long) value);
		}
		// commit() writes synchronously. For an unsupported type the editor is committed with no
		// change.
		editor.commit();
	}
	
}
