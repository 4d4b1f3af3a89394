/*
 * Static helpers with no fields and no shared state. They wrap a request and its response in a
 * NotificationModel for observer notices and unwrap them again, and build alert dialogs. They also
 * convert between 0/1 ints and booleans, dates and strings, and LeadStatus values and their
 * ordinal or server text, and they hide the soft keyboard and set up the action bar. Whatever
 * getNotificationModel stores is exactly what the two getters below read back.
 */
package com.DalriNor.revisionenergy.utility;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.models.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens, models and managers.
 */
public class AppUtility {

    /**
     * Wraps what is sent (request) and what came back (response) for an observer notice.
     */
    public static NotificationModel getNotificationModel(Context context, Object request, Object response) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.context = context;
        notificationModel.requestObj = request;
        notificationModel.responseObj = response;
        return notificationModel;
    }

    /**
     * Casts the observer's data argument to NotificationModel; data of any other type throws
     * ClassCastException.
     */
    public static Object getRequestDataFromNotification(Object data) {
        return ((NotificationModel) data).requestObj;
    }

    /**
     * Same cast as above; TestSupport.answer reads an ErrorModel through this when the error
     * notice arrives instead of the expected one.
     */
    public static Object getResponseDataFromNotification(Object data) {
        return ((NotificationModel) data).responseObj;
    }

    /**
     * A builder for a dialog holding view; buttonCount 1 shows the positive button, 2 the negative
     * one too, both answered by listener.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, int theme, int buttonCount, boolean cancelable,
                                                     View view, DialogInterface.OnClickListener listener, String title,
                                                     String message, Drawable icon, String positiveButtonText,
                                                     String negativeButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setCancelable(cancelable);
        builder.setView(view);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        // The checks stack: 0 or less adds no button, 1 adds the positive one, 2 or more adds
        // both. Both share listener, which tells them apart by the which argument of onClick.
        if (buttonCount >= 1) {
            builder.setPositiveButton(positiveButtonText, listener);
        }
        if (buttonCount >= 2) {
            builder.setNegativeButton(negativeButtonText, listener);
        }
        return builder;
    }

    public static boolean getBooleanFromInt(int value) {
        // Only exactly 1 is true, so 2 or -1 give false and
        // getIntFromBoolean(getBooleanFromInt(2)) returns 0.
        return value == 1;
    }

    public static int getIntFromBoolean(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A null string throws NullPointerException; a string that does not match the pattern gives
     * null.
     */
    public static Date getDateFromString(String string, String pattern) {
        try {
            // Locale.US keeps month and day names the same whatever the device locale, so the same
            // text parses on every device.
            return new SimpleDateFormat(pattern, Locale.US).parse(string);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null date throws NullPointerException.
     */
    public static String getStringFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The reverse of LeadStatus.ordinal(), as LeadModel's parcel carries it.
     */
    public static AppConstant.LeadStatus getLeadStatus(int ordinal) {
        // An ordinal outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException, and
        // reordering the enum constants changes which status an old parcel maps to.
        return AppConstant.LeadStatus.values()[ordinal];
    }

    /**
     * The server's status text, e.g. "Converted Opportunity" or "CONVERTED_OPPORTUNITY"; any other
     * text is OTHER.
     */
    public static AppConstant.LeadStatus getLeadStatus(String status) {
        for (AppConstant.LeadStatus leadStatus : AppConstant.LeadStatus.values()) {
            // Trims and turns spaces into underscores before a case-blind compare, so " converted
            // opportunity " becomes "converted_opportunity" and matches CONVERTED_OPPORTUNITY. A
            // null status throws NullPointerException.
            if (leadStatus.name().equalsIgnoreCase(status.trim().replace(' ', '_'))) {
                return leadStatus;
            }
        }
        return AppConstant.LeadStatus.OTHER;
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        // A null view does nothing; otherwise the keyboard is hidden through the window token of
        // view, so any view attached to the window works.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setActionBarProperties(ActionBar actionBar, int titleId, boolean showBackButton) {
        // The two overloads take a string resource id or literal text, and both show the up arrow
        // only when showBackButton is true.
        actionBar.setTitle(titleId);
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
    }

    public static void setActionBarProperties(ActionBar actionBar, String title, boolean showBackButton) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
    }
}
