/*
 * Chat screen for one conversation, direct or group, chosen by the MessageInboxObject passed in
 * the "object" extra. onCreate marks Api.inChat, clears the badge count and notification 2, then
 * asks ApiClient for the message history. ApiClient answers through onSuccessResponse and
 * onErrorResponse, which switch to the main thread and dismiss the progress dialog. A successful
 * answer is parsed into messageObjectArrayList or messageObject, and the shared status field
 * decides whether the view is updated. While the screen is resumed, a broadcast receiver appends
 * incoming messages for this conversation and turns messages for other conversations into a
 * notification.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.MessageInboxObject;
import com.DalriNor.revisionenergy.models.MessageObject;
import com.GetTheReferrals.revisionenergy.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingActivity extends Activity implements View.OnClickListener,
 ApiResponseListener {
 /**
  * Created in onCreate with this activity as its listener, so every reply arrives at the callbacks
  * below.
  */
 ApiClient apiClient;

 private ListView lvitems;
 /**
  * Shown while history loads; any response, success or error, dismisses it.
  */
 ProgressDialog pd;
 /**
  * Request code compared against in onActivityResult.
  */
 int request_attach_file = 100;

 /**
  * Stays null until history loads or the first message is shown. A new adapter replaces it after
  * each successful history load.
  */
 CustomChatAdapter adapter;
 /**
  * Backing list for the adapter. processMyMessagesResponse replaces it with a new list, so the
  * adapter must be rebuilt afterwards to see the new list.
  */
 ArrayList<MessageObject> messageObjectArrayList = new ArrayList<MessageObject>();
 /**
  * Success flag from the most recently parsed response, read by onSuccessResponse right after
  * parsing. If parsing fails before "success" is read, it keeps its previous value.
  */
 int status = 0;
 String message = "";
 /**
  * Message taken from the first responseData entry of a send reply.
  */
 MessageObject messageObject = null;
 /**
  * Path from the URI returned for the attach request.
  */
 String file_path = "";

 /**
  * Sent as a string with every request. It is read from the stored affiliate in onCreate.
  */
 int userId = 0;
 /**
  * False only when the inbox object's type equals "user", ignoring case; any other type is treated
  * as a group.
  */
 boolean isGroup = false;
 MessageInboxObject messageInboxObject = null;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.messaging_layout);

  // Built in onCreate so it already exists when onResume registers the receiver.
  intentFilter = new IntentFilter("android.intent.action.RECEIVED_MESSAGE");

  Api.inChat = true;
  setActionbar();

  // Opening the chat resets the badge to 0 and cancels notification id 2, the same id that
  // showPushNotification posts.
  SharedPreferenceManager.getSharedInstance().setBadgeCount(0);
  NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
  nMgr.cancel(2);

  Bundle b = getIntent().getExtras();
  if (b != null) {
   if (b.containsKey("object")) {
    messageInboxObject = (MessageInboxObject) b.get("object");
    // A null type here throws NullPointerException.
    if (messageInboxObject.type.equalsIgnoreCase("user")) {
     isGroup = false;
    } else {
     isGroup = true;
    }
    getActionBar().setTitle(messageInboxObject.name);
   }
  }

  try {
   pd = new ProgressDialog(this);
   pd.setMessage(getResources().getString(R.string.txt_please_wait));
   pd.setCancelable(false);
  } catch (Exception e) {
  }

  userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
  apiClient = new ApiClient(this);

  lvitems = (ListView) findViewById(R.id.lvitems);

  findViewById(R.id.btnsend).setOnClickListener(this);

  try {
   // Without an "object" extra, no history is requested and the dialog is never shown. A direct
   // chat sends only the user id; a group chat also sends the group id.
   if (messageInboxObject != null) {
    if (isGroup) {
     pd.show();
     apiClient.getGroupMessages(Api.getGroupMessages,
       String.valueOf(userId), messageInboxObject.id);
    } else {
     pd.show();
     apiClient.getMessages(Api.getMessages, String.valueOf(userId));
    }
   }
  } catch (Exception e) {
  }

 }

 @Override
 protected void onResume() {
  super.onResume();

  // A new receiver is made on each resume because onPause unregisters the previous one.
  mReceiver = new BroadcastReceiver() {
   @Override
   public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    String id, from_id, to_id, message, created_at, updated_at, chat_type;
    String fromName = "";

    id = (String) extras.get("id");
    from_id = (String) extras.get("from_id");
    to_id = (String) extras.get("to_id");
    message = (String) extras.get("message");
    created_at = (String) extras.get("created_at");
    updated_at = (String) extras.get("updated_at");
    chat_type = (String) extras.get("chat_type");
    // fromName is optional and stays "" when the extra is absent.
    if (extras.containsKey("fromName")) {
     fromName = (String) extras.get("fromName");
    }

    // direct messages are matched against the sender's id
    if (chat_type.equalsIgnoreCase("user")) {
     to_id = from_id;
    }

    // Example: a direct message from user 7 with to_id 3 has to_id rewritten to 7. It is shown
    // only if the open conversation's id is "7"; otherwise, or when no conversation is open, it
    // becomes a notification.
    if (messageInboxObject != null && messageInboxObject.id.equalsIgnoreCase(to_id)) {
     MessageObject messageObject = new MessageObject();
     messageObject.id = id;
     messageObject.from_id = from_id;
     messageObject.to_id = to_id;
     messageObject.message = message;
     messageObject.created_at = created_at;
     messageObject.updated_at = updated_at;
     messageObject.fromName = fromName;
     messageObject.chat_type = chat_type;

     showMessage(messageObject);
    } else {
     showPushNotification(message);
    }
   }
  };
  registerReceiver(mReceiver, intentFilter);

 }

 /**
  * Adds a message to the list shown, making the adapter when no history has been loaded.
  */
 private void showMessage(MessageObject messageObject) {
  // A pushed message can arrive before any history has loaded, so the adapter is created here on
  // the current list.
  if (adapter == null) {
   adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList,
     isGroup);
   lvitems.setAdapter(adapter);
  }

  messageObjectArrayList.add(messageObject);

  adapter.notifyDataSetChanged();
 }

 /**
  * Increments the stored badge count and saves it. Example: a count of 0 becomes 1 and the
  * notification shows the message text; a count of 2 becomes 3 and it shows "3 new messages".
  */
 public void showPushNotification(String tempMessage) {
  NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

  int badgeCount = SharedPreferenceManager.getSharedInstance().getBadgeCount();
  badgeCount = badgeCount + 1;
  SharedPreferenceManager.getSharedInstance().setBadgeCount(badgeCount);

  Intent inboxIntent = new Intent(this, MessgeInboxActivity.class);
  inboxIntent.putExtra("MESSAGE_ACTION", 1);
  // Tapping the notification opens the inbox in a fresh task with MESSAGE_ACTION set to 1.
  inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

  PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
    inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT);

  NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
    this).setSmallIcon(com.lht.utility.R.drawable.ic_launcher)
    .setContentTitle(
      getApplication().getResources().getString(
        com.lht.utility.R.string.app_name));
  if (badgeCount == 1) {
   mBuilder.setStyle(new NotificationCompat.BigTextStyle()
     .bigText(tempMessage)).setContentText(tempMessage);
  } else {
   mBuilder.setStyle(
     new NotificationCompat.BigTextStyle()
       .bigText(badgeCount + " new messages")).setContentText(
     badgeCount + " new messages");
  }
  mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
  mBuilder.setAutoCancel(true);
  mBuilder.setContentIntent(contentIntent);
  // Reusing id 2 makes each new message replace the previous notification rather than add another.
  mNotificationManager.notify(2, mBuilder.build());

  Intent intent = new Intent();
  intent.setAction("android.intent.action.UPDATE_BADGE");
  // Announces that the badge count changed, for any receiver of UPDATE_BADGE.
  sendBroadcast(intent);
 }

 public void setActionbar() {
  getActionBar().setTitle(R.string.messaging_title);
  getActionBar().setHomeButtonEnabled(true);
  getActionBar().setDisplayHomeAsUpEnabled(true);
  getActionBar().setIcon(R.drawable.app_icon);
 }

 @Override
 protected void onPause() {
  super.onPause();

  try {
   // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; the
   // exception is swallowed.
   unregisterReceiver(mReceiver);
  } catch (Exception e) {

  }
 }

 @Override
 protected void onStop() {
  super.onStop();
 }

 @Override
 public void onBackPressed() {
  try {
   // Cleared before leaving, matching the true set in onCreate.
   Api.inChat = false;
   if (messageInboxObject != null) {
    if (isGroup) {
     try {
      if (pd != null) {
       apiClient.getGroupMessages(Api.getGroupMessages,
         String.valueOf(userId), messageInboxObject.id);
      }
     } catch (Exception e) {
      e.printStackTrace();
     }
    } else {
     try {
      if (pd != null) {
       apiClient.getMessages(Api.getMessages, String.valueOf(userId));
      }
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   } 
  } catch (Exception e) {
   e.printStackTrace();
  }

  try {
   super.onBackPressed();
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {

  boolean handled = true;

  // The up arrow takes the same path as the back key, so Api.inChat is cleared either way. The
  // item is always reported as handled.
  if (item.getItemId() == android.R.id.home) {
   try {
    onBackPressed();
   } catch (Exception e) {
   }
   handled = true;
  } else

   handled = super.onOptionsItemSelected(item);

  return handled;
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode,
   Intent result) {

  // Only a successful result for the attach request code is kept; the file path is stored in
  // file_path.
  if (resultCode == RESULT_OK) {
   if (requestCode == request_attach_file) {
    Uri uri = result.getData();
    file_path = uri.getPath();

   }
  }

 }

 private EditText getEdmessage() {
  return (EditText) findViewById(R.id.edmessage);
 }

 @Override
 public void onClick(View view) {
  switch (view.getId()) {
  case R.id.btnsend:

   // Empty text is ignored, but text of only spaces is sent. The field is cleared at once, and the
   // message is added to the list only when the server's reply succeeds.
   if (!getEdmessage().getText().toString().equals("")) {

    lvitems.setVisibility(View.VISIBLE);

    if (isGroup) {
     apiClient.sendGroupMessage(Api.sendGroupMessage,
       String.valueOf(userId), getEdmessage().getText()
         .toString(), messageInboxObject.id);
    } else {
     apiClient.sendMessage(Api.sendMessage, String.valueOf(userId),
       getEdmessage().getText().toString());
    }
    getEdmessage().setText("");
   }
   break;

  default:
   break;
  }

 }

 @Override
 public void isConnected(boolean isConnected) {

 }

 @Override
 public void onSuccessResponse(final String requestService,
   final String responseString, int responseCode) {
  // The runnable touches views, so it is posted to the main looper whatever thread ApiClient calls
  // back on.
  final Handler h = new Handler(Looper.getMainLooper());
  h.post(new Runnable() {
   public void run() {
    if (pd.isShowing()) {
     pd.dismiss();
    }
    // Each service name is checked separately, and parse errors inside each branch are swallowed.
    if (requestService.equalsIgnoreCase(Api.getMessages)) {
     try {
      processMyMessagesResponse(responseString);

      // The adapter is rebuilt because processMyMessagesResponse replaced the list the old adapter
      // held.
      if (status == 1) {
       adapter = new CustomChatAdapter(MessagingActivity.this,
         messageObjectArrayList, isGroup);
       lvitems.setAdapter(adapter);

      }
     } catch (Exception e) {
     }

    }

    if (requestService.equalsIgnoreCase(Api.getGroupMessages)) {
     try {
      processMyMessagesResponse(responseString);

      if (status == 1) {
       adapter = new CustomChatAdapter(MessagingActivity.this,
         messageObjectArrayList, isGroup);
       lvitems.setAdapter(adapter);

      }
     } catch (Exception e) {
     }

    }

    if (requestService.equalsIgnoreCase(Api.sendMessage)) {
     try {
      processSendMessagesResponse(responseString);
      // The message appended is the one the send reply returned, not the text that was typed.
      if (status == 1) {
       lvitems.setVisibility(View.VISIBLE);
       showMessage(messageObject);

      }
     } catch (Exception e) {
     }

    }

    if (requestService.equalsIgnoreCase(Api.sendGroupMessage)) {
     try {
      processSendMessagesResponse(responseString);
      if (status == 1) {
       lvitems.setVisibility(View.VISIBLE);
       showMessage(messageObject);

      }
     } catch (Exception e) {
     }

    }

   }
  });
 }

 @Override
 public void onErrorResponse(final String requestService,
   final String responseString, final int responseCode) {
  // Errors only dismiss the dialog; nothing is shown and nothing is retried.
  final Handler h = new Handler(Looper.getMainLooper());
  h.post(new Runnable() {
   public void run() {
    if (pd.isShowing()) {
     pd.dismiss();
    }

   }
  });
 }

 IntentFilter intentFilter;

 private BroadcastReceiver mReceiver;

 /**
  * The list is replaced before parsing, so a parse failure leaves it empty. Each responseData
  * entry is converted by Gson. Example: success 1 with three entries gives three messages; success
  * 0 gives an empty list and status 0.
  */
 public void processMyMessagesResponse(String responseString) {
  messageObjectArrayList = new ArrayList<MessageObject>();
  Log.d("Response String", responseString);
  try {
   JSONObject jsonObject = new JSONObject(responseString);
   status = jsonObject.getInt("success");
   message = jsonObject.getString("message");

   if (status == 1) {
    JSONArray messagesArray = jsonObject.getJSONArray("responseData");

    if (messagesArray.length() > 0) {
     for (int i = 0; i < messagesArray.length(); i++) {
      JSONObject object = messagesArray.getJSONObject(i);
      MessageObject messageObject = new Gson().fromJson(
        object.toString(), MessageObject.class);
      messageObjectArrayList.add(messageObject);
     }

    }
   }
  } catch (Exception e) {
  }
 }

 /**
  * Only the first responseData entry is used. An empty array leaves messageObject unchanged.
  */
 public void processSendMessagesResponse(String responseString) {
  Log.d("Response String", responseString);
  try {
   JSONObject jsonObject = new JSONObject(responseString);
   status = jsonObject.getInt("success");
   message = jsonObject.getString("message");

   if (status == 1) {
    JSONArray messagesArray = jsonObject.getJSONArray("responseData");

    if (messagesArray.length() > 0) {
     JSONObject object = messagesArray.getJSONObject(0);
     messageObject = new Gson().fromJson(object.toString(),
       MessageObject.class);
    }

   }
  } catch (Exception e) {
  }
 }

}
