// Plain stand-in, written for this project, of the push messaging service (its client library is not
// served by any registry, and the service itself is not rebuilt). It never reaches a server:
// - register(senderId) makes a new device token locally (a random UUID); like a network registration
//   it is called off the main thread (PushNotificationManager does so).
// - A push is delivered by starting the app's GCMIntentService with an intent carrying the message
//   as extras, e.g. action "com.google.android.c2dm.intent.RECEIVE" and extra "default" holding
//   either a chat payload (a JSON array whose first object has id, from_id, to_id, message,
//   updated_id, created_at, updated_at, chat_type and optionally fromName) or plain text, or, when
//   "default" is absent, a plain text extra "message". In a Robolectric test:
//   Robolectric.buildIntentService(GCMIntentService.class, intent).create().get().onHandleIntent(intent)
//   from a test in the app's package.
// - getMessageType(intent) gives the intent's "message_type" extra when it has one, else
//   MESSAGE_TYPE_MESSAGE (a regular push message); GCMIntentService handles only that type.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "message";

	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private GoogleCloudMessaging()
	{
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	/** Returns a new device token for the sender id. */
	public String register(String senderId) throws IOException
	{
		if(senderId == null || senderId.isEmpty())
			throw new IOException("A sender id is needed to register for push messages.");
		return "stub-" + UUID.randomUUID().toString();
	}

	public String getMessageType(Intent intent)
	{
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return (messageType == null) ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
