package com.DalriNor.revisionenergy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.ImageRequestManager;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.managers.api.APIManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.modules.authentication.ChooseFranchiseeActivity;
import com.DalriNor.revisionenergy.observers.AppIsInBackgroundObserver;
import com.DalriNor.revisionenergy.observers.AppIsInForegroundObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.receivers.NetworkStateReceiver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.facebook.FacebookSdk;
import com.lht.notificationmanager.observers.DeviceRegisteredOnGCMObserver;
import com.lht.pushnotificationmanager.PushNotificationManager;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Application subclass that initialises the shared managers, listens for error and
 * GCM-registration events, and turns activity start/stop callbacks into foreground/background
 * notifications.
 */
public class AppDelegate extends Application implements Application.ActivityLifecycleCallbacks, Observer
{
    // This contains skin type
    public static AppConstant.SKIN_COLOR skinColor = AppConstant.SKIN_COLOR.SOLAR_UNIVERSE;

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Sender ID regarding PUSH notifications
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"; // This specifies the action used to notify the internet connection availibility changes

    private boolean appForeground; // This denotes whether app is in foreground or not
    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate()
    {
        // Starting at true makes the first onActivityStarted take the else branch, so the first
        // launch raises one foreground notification.
        appForeground = true;
        // Must run before the preference read below, because the SharedPreferenceManager is
        // initialised inside initializeManagers.
        initializeManagers(); // Initializing different manager classes ( APIManager, ImageRequestManager, SharedPreferenceManager)
        registerActivityLifecycleCallbacks(this); // Registering to APPDelegate to recieve application level callbacks
        FacebookSdk.sdkInitialize(this);
        String token = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
        Log.v("***PUSH TOKEN***", token);
        // Registration runs only when no token is stored yet.
        if(token.isEmpty())
        {
            registerForPushNotification();
        }
        super.onCreate();
    }

    /*--------------------------------------------------------------------------------*/
    /*---------------------------PUSH NOTIFICATION RELATED----------------------------*/
    /*--------------------------------------------------------------------------------*/

    private void registerForPushNotification()
    {
        // Calling PushNotificationManager to get it's class instance, whether such instance not already present, creates new instance
        // After getting shared Instance, PUSH NOTIFICATION is registered firstly with GCM by PushNotificationManager
        PushNotificationManager.getSharedInstance(SENDER_ID).registerForPushNotification(getApplicationContext());
    }

    /*--------------------------------------------------------------------------------*/
    /*--------------------------END: PUSH NOTIFICATION RELATED------------------------*/
    /*--------------------------------------------------------------------------------*/

    private void onErrorOccured(Object data)
    {
        // Precondition: an ErrorOccuredObserver notification must carry an AffiliateModel request
        // (or null) and an ErrorModel response, or these casts throw ClassCastException.
        AffiliateModel requestData = (AffiliateModel)AppUtility.getRequestDataFromNotification(data);
        Log.e("requestData", ""+requestData);
        ErrorModel errorModel = (ErrorModel)AppUtility.getResponseDataFromNotification(data);
        Utility.LHTToast(getApplicationContext(), errorModel.errorMessage, Toast.LENGTH_SHORT);

        // Redirects only when the request had a non-empty providername and the error text matches
        // exactly, ignoring case. Any other error only shows the toast.
        if(requestData != null && !requestData.providername.isEmpty())
        {
            if (errorModel.errorMessage.equalsIgnoreCase("You are not Registered yet!")) {
                Intent signupActivityIntent = new Intent(this, ChooseFranchiseeActivity.class);
                // Needed because the activity is started from the Application context rather than
                // from an Activity.
                signupActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                signupActivityIntent.putExtra("requestData", requestData);
                startActivity(signupActivityIntent);
            }
        }
    }

    //This function initialize different manager classes
    private void initializeManagers()
    {
        // The request queues and preferences are set up first. Receiver and observer registration
        // follow, and all of this finishes before onCreate may start push registration.
        APIManager.getSharedInstance().initializeRequestQueue(getApplicationContext());
        ImageRequestManager.getSharedInstance().initiateRequestQueue(getApplicationContext());
        SharedPreferenceManager.getSharedInstance().initializeSharedPreferences(getApplicationContext());
        registerForInternetConnectionChange();
        addObservers();
    }

    /*--------------------------------------------------------------------------------*/
    /*-----------------------------OBSERVERS HANDLING---------------------------------*/
    /*--------------------------------------------------------------------------------*/

    private void addObservers()
    {
        // Registering before registerForPushNotification runs means a registration result raised
        // on this observer reaches this delegate.
        ErrorOccuredObserver.getSharedInstance().addObserver(this); // Observer getting notified whenever some error occurs in app
        DeviceRegisteredOnGCMObserver.getSharedInstance().addObserver(this); // Observer getting notified when device is registered on GCM
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Dispatches on the observable's type. Notifications from any other observable are
        // ignored.
        if(observable instanceof ErrorOccuredObserver)
            onErrorOccured(data);

        else if(observable instanceof DeviceRegisteredOnGCMObserver)
            onDeveiceRegisteredOnGCM(data);
    }

    private void onDeveiceRegisteredOnGCM(Object data)
    {
        // Precondition: the data raised on DeviceRegisteredOnGCMObserver must be a String, or the
        // cast throws.
        String regId = (String)data;
        SharedPreferenceManager.getSharedInstance().setDeviceRegistrationId(regId);
    }

    /*--------------------------------------------------------------------------------*/
    /*-----------------------------END: OBSERVERS HANDLING----------------------------*/
    /*--------------------------------------------------------------------------------*/


    /*------------------------------------------------------------------------------*/
    /*------------------------IF INTERNET CONNECTION PERSISTS-----------------------*/
    /*------------------------------------------------------------------------------*/

    // This function registers for getting internet connection changes
    private void registerForInternetConnectionChange()
    {
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Registered dynamically, so the receiver is active only while this process runs.
        registerReceiver(networkStateReceiver, filter);
    }

    @Override
    public void onTerminate()
    {
        // Android calls onTerminate only in emulated environments, so on devices this
        // unregistration is not reached.
        unregisterReceiver(networkStateReceiver);
        super.onTerminate();
    }

    /*------------------------------------------------------------------------------*/
    /*--------------------END: IF INTERNET CONNECTION PERSISTS----------------------*/
    /*------------------------------------------------------------------------------*/


    /*------------------------------------------------------------------------------*/
    /*----------------------------NOTIFY IF APP GOES TO BG/FG-----------------------*/
    /*------------------------------------------------------------------------------*/

    // This method is implemented by Application.ActivityLifecycleCallbacks interface. Used to get caution when app is about
    // to display its first activity
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    // This method is implemented by Application.ActivityLifecycleCallbacks interface. Used to get caution when any activity is
    // restored to APP from bg to fg ( restart)
    @Override
    public void onActivityStarted(Activity activity)
    {
        // appForeground works as a parity toggle that each start and each delayed stop check
        // flips. After a stop, the flag is false. If another start arrives within the 1-second
        // delay, it sets the flag back to true. The pending stop check then sees true and raises
        // nothing. Example: stop at t=0 and start at t=0.3s give no background notification and no
        // foreground notification.
        if (!appForeground) {
            appForeground = true;
        } else {
            appForeground = false;
            AppIsInForegroundObserver.getSharedInstance().raiseNotification(null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    // This method is implemented by Application.ActivityLifecycleCallbacks interface. Used to get caution when any activity is
    // pushed to APP from fg to bg
    @Override
    public void onActivityStopped(Activity activity)
    {
        // Lifecycle callbacks arrive on the main thread, so this Handler posts to the main looper.
        // The flag is therefore read and written on one thread only.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appForeground) {
                    appForeground = false;
                } else {
                    appForeground = true;
                    AppIsInBackgroundObserver.getSharedInstance().raiseNotification(null);
                }
            }
        }, 1000);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /*------------------------------------------------------------------------------*/
    /*-------------------------END: NOTIFY IF APP GOES TO BG/FG---------------------*/
    /*------------------------------------------------------------------------------*/

    public static AppConstant.SKIN_COLOR getAppTheme(){  return skinColor;  }
}
