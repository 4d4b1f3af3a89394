/*
 * Turns incoming push messages into chat deliveries or system notifications. onHandleIntent keeps
 * only regular messages and reads the "default" extra; JSON chat payloads go to sendMessage and
 * anything else goes to sendNotification. sendMessage either broadcasts the chat to a screen
 * listening while Api.inChat is set, or posts a counting notification and broadcasts a badge
 * update, with the count kept in SharedPreferenceManager. sendNotification chooses its tap target
 * from whether a session token is stored.
 */
package com.DalriNor.revisionenergy;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.modules.authentication.LoginActivity;
import com.DalriNor.revisionenergy.modules.authentication.MessgeInboxActivity;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lht.utility.R;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService
{
    public static final int NOTIFICATION_ID = 1000;
    private NotificationManager mNotificationManager;

    private String TAG;

    /**
     * The name passed to the superclass names the worker thread that IntentService uses.
     */
    public GCMIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the IntentService worker thread, so queued intents are handled one after another and
     * the network-free work here never blocks the UI.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular GCM messages are handled
        if (messageType != null && !extras.isEmpty()  // has effect of unparcelling Bundle
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            Log.d("Extras", extras.toString());

            String message = extras.getString("default");
            // Chat payloads are recognised as a JSON array whose text names "message" and "id".
            // Everything else is shown as a plain notification.
            if (message != null && message.trim().startsWith("[") && message.contains("message") && message.contains("id")) {
                // Only the first element of the array is used; a payload holding three chat
                // objects still produces a single delivery or notification.
                JSONArray message_array = null;
                try {
                    message_array = new JSONArray(message);
                    if (message_array.length() > 0) {
                        // getString throws JSONException when a key is absent, so a payload
                        // missing any required field, such as from_id or chat_type, is dropped
                        // with only a stack trace; fromName alone is optional and falls back to an
                        // empty string.
                        JSONObject object = message_array.getJSONObject(0);
                        String id = object.getString("id");
                        String from_id = object.getString("from_id");
                        String to_id = object.getString("to_id");
                        String tmessage = object.getString("message");
                        object.getString("updated_id");
                        String created_at = object.getString("created_at");
                        String updated_at = object.getString("updated_at");
                        String chat_type = object.getString("chat_type");
                        String fromName = "";
                        if (object.has("fromName")){
                            fromName = object.getString("fromName");
                        }
                        sendMessage(id, from_id, to_id, tmessage, created_at, updated_at,  fromName, chat_type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The "message" extra is used only when "default" is absent or empty. A non-empty
                // "default" that is no chat payload is shown as it is.
                if (message == null || message.isEmpty()) {
                    message = extras.getString("message");
                }
                sendNotification(message);
            }
        }
    }

    /**
     * Delivers one chat message: a broadcast when a chat screen is open, otherwise a notification
     * plus a badge-update broadcast carrying the same fields.
     */
    private void sendMessage(String id, String from_id, String to_id, String message, String created_at,String updated_at, String fromName, String chat_type){
        if (Api.inChat){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.RECEIVED_MESSAGE");
            // Restricting the broadcast to this package keeps the chat fields from reaching
            // receivers in other apps.
            intent.setPackage(getPackageName());
            intent.putExtra("id",id);
            intent.putExtra("from_id",from_id);
            intent.putExtra("to_id",to_id);
            intent.putExtra("message",message);
            intent.putExtra("created_at",created_at);
            intent.putExtra("updated_at",updated_at);
            intent.putExtra("fromName",fromName);
            intent.putExtra("chat_type",chat_type);
            sendBroadcast(intent);
        }else{
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Read, increment and store the unread count before building the text: with two
            // messages already counted, the next one stores 3 and shows "3 new messages", while
            // the first unread message (count 1) shows its own text.
            int chatBadgeCount = SharedPreferenceManager.getSharedInstance().getBadgeCount();
            chatBadgeCount += 1;
            SharedPreferenceManager.getSharedInstance().setBadgeCount(chatBadgeCount);
            Intent notificationIntent = new Intent(this,MessgeInboxActivity.class);
            notificationIntent.putExtra("MESSAGE_ACTION",1);
            // The task flags make a tap start a fresh task rooted at the inbox, with the
            // MESSAGE_ACTION extra set to 1.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and refreshes its
            // extras instead of creating a second one.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getApplication().getResources().getString(R.string.app_name));
            if (chatBadgeCount == 1){
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                        .setContentText(message);
            }else{
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(chatBadgeCount+" new messages"))
                        .setContentText(chatBadgeCount+" new messages");
            }
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            // Id 2 makes each new chat notification replace the previous one, and it never
            // collides with the id 1 used by sendNotification, so a chat and a plain notification
            // can be shown together.
            mNotificationManager.notify(2, mBuilder.build());
            // The badge-update broadcast lets open screens refresh their unread indicators even
            // though no chat screen consumed the message.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.UPDATE_BADGE");
            intent.setPackage(getPackageName());
            intent.putExtra("id",id);
            intent.putExtra("from_id",from_id);
            intent.putExtra("to_id",to_id);
            intent.putExtra("message",message);
            intent.putExtra("created_at",created_at);
            intent.putExtra("updated_at",updated_at);
            intent.putExtra("fromName",fromName);
            intent.putExtra("chat_type",chat_type);
            sendBroadcast(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        // An empty or null token is treated as signed out.
        String sessionToken = SharedPreferenceManager.getSharedInstance().getSessionToken();

        // A tap opens HomeActivity when signed in, else LoginActivity, in a cleared task.
        Intent notificationIntent;
        if (sessionToken!=null && !sessionToken.equalsIgnoreCase("")) {
            notificationIntent = new Intent(this, HomeActivity.class);
        } else {
            notificationIntent = new Intent(this, LoginActivity.class);
        }
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code before
        // creating this one, so an older tap target cannot linger.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(msg)
                                .setBigContentTitle(getString(R.string.app_name)))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentText(msg).setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Id 1 means a new plain notification replaces the previous plain one rather than
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
