// Working replacement, written for this project from its callers, of the helper library's Utility class
// (logs, toasts, tolerant JSON getters, date formatting, email check, keyboard and alert helpers).
package com.lht.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON getters never throw. A missing key or index, a value of the wrong type or a null
 * container gives: null for an object, an empty array for an array (callers read length() at
 * once), "" for a string (a JSON null gives "null"), and -1 for a number.
 */
public class Utility
{
	private static final String TAG = "LHT";

	public static void LHTLogs(String message, boolean isError)
	{
		if(isError)
			Log.e(TAG, String.valueOf(message));
		else
			Log.d(TAG, String.valueOf(message));
	}

	public static void LHTToast(Context context, String message, int duration)
	{
		Toast.makeText(context, message, duration).show();
	}

	/** Returns null when the string is null or not a JSON object. */
	public static JSONObject getJSONObjectFromString(String string)
	{
		if(string == null)
			return null;
		try
		{
			return new JSONObject(string);
		} catch (JSONException e)
		{
			return null;
		}
	}

	public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		return (jsonObject == null) ? null : jsonObject.optJSONObject(key);
	}

	public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		JSONArray jsonArray = (jsonObject == null) ? null : jsonObject.optJSONArray(key);
		return (jsonArray == null) ? new JSONArray() : jsonArray;
	}

	public static JSONObject getJSONObjectFromJSONArrayAtIndex(JSONArray jsonArray, int index)
	{
		return (jsonArray == null) ? null : jsonArray.optJSONObject(index);
	}

	public static JSONArray getJSONArrayFromJSONArray(JSONArray jsonArray, int index)
	{
		JSONArray innerArray = (jsonArray == null) ? null : jsonArray.optJSONArray(index);
		return (innerArray == null) ? new JSONArray() : innerArray;
	}

	public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		return (jsonObject == null) ? "" : jsonObject.optString(key, "");
	}

	public static String getStringFromJSONArray(JSONArray jsonArray, int index)
	{
		return (jsonArray == null) ? "" : jsonArray.optString(index, "");
	}

	public static int getIntFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		return (jsonObject == null) ? -1 : jsonObject.optInt(key, -1);
	}

	public static double getDoubleFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		return (jsonObject == null) ? -1 : jsonObject.optDouble(key, -1);
	}

	/** Parses the string with the pattern; null when it is null or does not match. */
	public static Date convertFormattedStringInDate(String string, String pattern)
	{
		if(string == null)
			return null;
		try
		{
			return new SimpleDateFormat(pattern, Locale.US).parse(string);
		} catch (ParseException e)
		{
			return null;
		}
	}

	/** Formats the date with the pattern; "" for a null date (a lead not contacted yet). */
	public static String convertDateObjectInFormat(Date date, String pattern)
	{
		return (date == null) ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static boolean isEmailValid(String email)
	{
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Keeps the keyboard hidden when the screen opens and hides it if a view already has focus. */
	public static void hideSoftKeyboard(Activity activity)
	{
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View focusedView = activity.getCurrentFocus();
		if(focusedView != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	/** Shows a one-button alert that closes on the button; themeResId 0 takes the default theme. */
	public static void showAlert(Activity activity, String title, String message, String buttonText, int themeResId)
	{
		new AlertDialog.Builder(activity, themeResId)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, null)
				.show();
	}
}
