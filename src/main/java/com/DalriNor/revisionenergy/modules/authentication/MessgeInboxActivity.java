/*
 * Shows the signed-in user's conversations as a list fetched through ApiClient, which reports back
 * on onSuccessResponse. Each reply is handled on the main thread. An inbox reply rebuilds the list
 * and adapter; any other reply, which in this class can only come from a mark-as-read call, starts
 * a new inbox fetch. The conversations field is the list being shown, so a tapped position indexes
 * the same conversation its row displays. Error and connectivity callbacks do nothing, so the last
 * list stays on screen.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.apifunctions.DateUtil;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.MessageInboxObject;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the conversations of the signed-in user. A tap marks the conversation read and opens it
 * in MessagingActivity; the list is fetched again on every resume and after each mark.
 */
public class MessgeInboxActivity extends Activity implements ApiResponseListener {

	ApiClient apiClient;
	String userID;
	/**
	 * Empty until the first inbox reply. showConversations replaces it rather than clearing it, so
	 * the click listener always reads the adapter's current data.
	 */
	ArrayList<MessageInboxObject> conversations = new ArrayList<MessageInboxObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.messaging_title, true);

		// Read once from the stored affiliate. Both the inbox call and the mark-as-read calls are
		// sent with this id.
		userID = String.valueOf(SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
		apiClient = new ApiClient(this);

		ListView listView = (ListView) findViewById(R.id.lvitems);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageInboxObject conversation = conversations.get(position);
				// A conversation of type "user" is marked read with the user id alone; any other
				// type is treated as a group and also sends its own id. The screen opens at once,
				// without waiting for the mark's reply.
				if (conversation.type.equalsIgnoreCase("user")) {
					apiClient.markAsRead(Api.markAsRead, userID);
				} else {
					apiClient.markAsRead(Api.markGroupAsRead, userID, conversation.id);
				}
				Intent intent = new Intent(MessgeInboxActivity.this, MessagingActivity.class);
				// The whole MessageInboxObject goes to MessagingActivity under the key "object".
				intent.putExtra("object", conversation);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on each return, such as from MessagingActivity, so unread
		// counts and last messages are refreshed.
		apiClient.getMessageInbox(Api.getMessageInbox, userID);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccessResponse(final String apiName, final String response, int resultCode) {
		// The work is posted to the main looper because views and adapters must only be touched
		// there, whichever thread ApiClient calls back on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (apiName.equals(Api.getMessageInbox)) {
					showConversations(response);
				} else {
					apiClient.getMessageInbox(Api.getMessageInbox, userID);
				}
			}
		});
	}

	private void showConversations(String response) {
		// A reply that fails to parse, or has success other than 1, leaves this list empty. The
		// empty list is still set as the adapter, which clears the screen.
		conversations = new ArrayList<MessageInboxObject>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getInt("success") == 1) {
				JSONArray rows = jsonObject.getJSONArray("responseData");
				for (int i = 0; i < rows.length(); i++) {
					conversations.add(new Gson().fromJson(rows.getJSONObject(i).toString(),
							MessageInboxObject.class));
				}
			}
		} catch (Exception e) {
		}
		((ListView) findViewById(R.id.lvitems)).setAdapter(new ArrayAdapter<MessageInboxObject>(
				this, R.layout.inbox_row, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled, so every field, including the unread badge's visibility,
					// is set on each call to keep a reused row from showing stale data.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.inbox_row, parent, false);
				}
				MessageInboxObject conversation = getItem(position);
				((TextView) convertView.findViewById(R.id.tvname)).setText(conversation.name);
				((TextView) convertView.findViewById(R.id.tvmessage)).setText(conversation.lastmsg);
				// datetime is in seconds, as the chat rows' created_at; a conversation without messages has none
				((TextView) convertView.findViewById(R.id.tvtime)).setText(conversation.datetime.isEmpty() ? ""
						: DateUtil.getTimeString(Long.parseLong(conversation.datetime)));
				// The unread count shows only while there is something unread.
				TextView unreadTextView = (TextView) convertView.findViewById(R.id.tvunread);
				// For example, unread "3" shows the badge with 3, while "0" or "" hides it.
				boolean hasUnread = !conversation.unread.equals("") && !conversation.unread.equals("0");
				unreadTextView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
				unreadTextView.setText(conversation.unread);
				return convertView;
			}
		});
	}

	@Override
	public void onErrorResponse(String apiName, String message, int resultCode) {
	}

	@Override
	public void isConnected(boolean isConnected) {
	}
}
