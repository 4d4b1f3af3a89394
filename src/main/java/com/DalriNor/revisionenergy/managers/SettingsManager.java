package com.DalriNor.revisionenergy.managers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.GetTheReferrals.revisionenergy.R;

/**
 * Applies the app's skin to a screen.
 */
public class SettingsManager {

    /**
     * Colours the home screen's header title in the skin's colour.
     */
    public static void setHomeScreenTheme(Activity activity, View view, AppConstant.SKIN_COLOR skinColor) {
        int colorId = (skinColor == AppConstant.SKIN_COLOR.UNISUN) ? R.color.actionbar_text_color : R.color.bottom_header_dark_blue;
        TextView headerTitleTextView = (TextView) view.findViewById(R.id.header_title_textview);
        headerTitleTextView.setTextColor(activity.getResources().getColor(colorId));
    }
}
