/*
 * Asks the connectivity service for the active network each time a broadcast arrives. When there
 * is no active network, or one exists but is not connected, it builds an ErrorModel with the
 * unable-to-connect text and raises ErrorOccuredObserver with a notice whose request is null. A
 * connected network raises nothing.
 */
package com.DalriNor.revisionenergy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

/**
 * Told of each connectivity change; when the device has lost its connection it tells the user
 * through ErrorOccuredObserver.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so the null check and the
        // not-connected check both count as offline.
        if (networkInfo == null || !networkInfo.isConnected()) {
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorMessage = context.getString(R.string.txt_unable_to_connect);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, null, errorModel));
        }
    }
}
