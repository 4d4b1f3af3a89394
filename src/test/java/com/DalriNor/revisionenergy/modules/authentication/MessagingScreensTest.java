/*
 * Tests the share, notification list, inbox and chat screens, plus push handling, for a partner
 * stored by SignedInUser before each test. List screens fill asynchronously, so checks first wait
 * through waitForRows for a minimum number of rows in the lvitems list. Pushes are delivered by
 * running GCMIntentService on a RECEIVE intent. The tests then check where each push ends up: in
 * the open chat's list, in notification 1 or 2, in the badge count and Home's new-message mark,
 * and which screen each notification opens.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.GCMIntentService;
import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.MessageInboxObject;
import com.DalriNor.revisionenergy.modules.SignedInUser;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.GetTheReferrals.revisionenergy.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Share, notifications, inbox, chat and push for the seeded partner 101 (Pat Partner), whose
 * direct conversation is with sales rep 11 (Alice Morgan) and whose group is "1".
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingScreensTest {

	@Before
	public void signIn() {
		SignedInUser.signIn(101, "Pat", "Partner");
	}

	private static ListView waitForRows(final View screen, final int atLeast) {
		final ListView listView = (ListView) screen.findViewById(R.id.lvitems);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least the given count, not exactly that count, since the loaded
				// data may already hold more rows.
				return listView.getAdapter() != null && listView.getAdapter().getCount() >= atLeast;
			}
		});
		return listView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Delivers a push as the push stand-in does. */
	private static void push(String extra, String value) {
		// The payload goes in the extra the caller names: chat JSON under default, plain text
		// under message or default.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(extra, value);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private static String chatPush(String id, String message) {
		// Builds a one-element JSON array holding a chat message of type user from rep 11 to
		// partner 101; only id and message change, and callers replace from_id to send it to
		// another conversation.
		return "[{\"id\":\"" + id + "\",\"from_id\":\"11\",\"to_id\":\"101\",\"message\":\"" + message
				+ "\",\"updated_id\":\"0\",\"created_at\":\"1700000000\",\"updated_at\":\"1700000000\","
				+ "\"chat_type\":\"user\",\"fromName\":\"Alice Morgan\"}]";
	}

	@Test
	public void shareSendsTheCompanysAppLink() {
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The link loads asynchronously, so sharing is tested only once the field holds a
				// URL.
				return text(share.getWindow().getDecorView(), R.id.share_link_textview).startsWith("http");
			}
		});
		share.findViewById(R.id.share_button).performClick();
		// Sharing starts a chooser that wraps an ACTION_SEND intent whose text is the link shown
		// on screen.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text(share.getWindow().getDecorView(), R.id.share_link_textview), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationsListTheUsersMessages() {
		NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		ListAdapter rows = waitForRows(notifications.getWindow().getDecorView(), 2).getAdapter();
		boolean found = false;
		for (int i = 0; i < rows.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
			// Each row is a map, and the converted-referral message must be present with a
			// non-empty added_on value.
			found |= "Your referral Oscar Opportunity has been converted.".equals(row.get("message"))
					&& !"".equals(row.get("added_on"));
		}
		assertTrue(found);
	}

	// A tap on each conversation opens it and clears its unread mark
	@Test
	public void inboxOpensConversationsAndClearsTheirUnreadMarks() {
		MessgeInboxActivity inbox = Robolectric.buildActivity(MessgeInboxActivity.class).setup().get();
		final ListView listView = waitForRows(inbox.getWindow().getDecorView(), 2);
		String[] names = { "Alice Morgan", "Sunrise Partners" };
		for (int i = 0; i < 2; i++) {
			final int position = i;
			View row = listView.getAdapter().getView(i, null, listView);
			assertEquals(names[i], text(row, R.id.tvname));
			// Each seeded conversation starts with one unread message.
			assertEquals("1", text(row, R.id.tvunread));
			// The time is shown in 12-hour form, ending for example in 3:07 PM.
			assertTrue(text(row, R.id.tvtime).matches(".*\\d:\\d\\d [AP]M"));
			// The click opens MessagingActivity with the conversation as a serializable extra
			// named object; the unread mark then hides asynchronously, so each poll rebuilds the
			// row view.
			listView.performItemClick(row, i, i);
			Intent chat = shadowOf(inbox).getNextStartedActivity();
			assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals(names[i], ((MessageInboxObject) chat.getSerializableExtra("object")).name);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					View row = listView.getAdapter().getView(position, null, listView);
					return row.findViewById(R.id.tvunread).getVisibility() == View.GONE;
				}
			});
		}
	}

	// Load the conversation with the rep, send a message, receive a pushed one
	@Test
	public void chatLoadsSendsAndShowsAPushedMessage() {
		MessageInboxObject conversation = new MessageInboxObject();
		conversation.id = "11";
		conversation.name = "Alice Morgan";
		conversation.type = "user";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("object", conversation);
		MessagingActivity chat = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
		final ListView listView = waitForRows(chat.getWindow().getDecorView(), 3);
		// Later counts are measured from however many messages loaded, which is at least three.
		final int loaded = listView.getAdapter().getCount();

		((TextView) chat.findViewById(R.id.edmessage)).setText("Hello Alice");
		chat.findViewById(R.id.btnsend).performClick();
		// Sending adds one row, and a push for this conversation arriving while the chat is open
		// adds another.
		waitForRows(chat.getWindow().getDecorView(), loaded + 1);
		push("default", chatPush("9001", "Hi Pat"));
		waitForRows(chat.getWindow().getDecorView(), loaded + 2);

		assertEquals("Hello Alice", text(listView.getAdapter().getView(loaded, null, listView), R.id.tvmessage));
		View received = listView.getAdapter().getView(loaded + 1, null, listView);
		assertEquals("Hi Pat", text(received, R.id.tvmessage));
		// In a direct conversation the received message hides its sender name.
		assertEquals(View.GONE, received.findViewById(R.id.tvusername).getVisibility());
		// a push for another conversation goes to notification 2, which opens the inbox
		push("default", chatPush("9004", "Team news").replace("\"from_id\":\"11\"", "\"from_id\":\"12\""));
		// Idling the main looper lets posted work run before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification other = shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals(MessgeInboxActivity.class.getName(), shadowOf(other.contentIntent).getSavedIntent().getComponent().getClassName());
		// Leaving the chat sets Api.inChat back to false.
		chat.onBackPressed();
		assertEquals(false, Api.inChat);

		// a chat opened with no conversation sends to the rep and shows what was sent
		MessagingActivity bare = Robolectric.buildActivity(MessagingActivity.class).setup().get();
		((TextView) bare.findViewById(R.id.edmessage)).setText("Anyone there?");
		bare.findViewById(R.id.btnsend).performClick();
		ListView sent = waitForRows(bare.getWindow().getDecorView(), 1);
		assertEquals("Anyone there?", text(sent.getAdapter().getView(0, null, sent), R.id.tvmessage));
		bare.onBackPressed();
	}

	// Outside the chat, chat pushes go to notification 2 with the badge count and Home's
	// mark; a plain push goes to notification 1
	@Test
	public void pushesOutsideTheChatBecomeNotifications() {
		// Clears the in-chat flag so that chat pushes become notifications instead of going to an
		// open chat.
		Api.inChat = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ivnewmessage).getVisibility());
		NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		push("default", chatPush("9002", "Are you there?"));
		push("default", chatPush("9003", "Call me"));
		push("message", "Your referral was converted.");
		shadowOf(Looper.getMainLooper()).idle();

		// The two chat pushes give a badge count of two and the text of notification 2, while the
		// plain push goes to notification 1, which opens Home.
		assertEquals(2, SharedPreferenceManager.getSharedInstance().getBadgeCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivnewmessage).getVisibility());
		Notification chat = shadowOf(notificationManager).getNotification(2);
		assertEquals("2 new messages", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Notification plain = shadowOf(notificationManager).getNotification(1);
		assertEquals("Your referral was converted.", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(HomeActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

		// signed out, a plain push whose text names a message and an id opens the sign-in screen
		SharedPreferenceManager.getSharedInstance().clearSession();
		push("default", "A message with id 7 is waiting for you.");
		// Notification 1 is reused, and it now opens LoginActivity.
		plain = shadowOf(notificationManager).getNotification(1);
		assertEquals("A message with id 7 is waiting for you.", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
