/*
 * Fetches the signed-in user's notifications once in onCreate and shows each as a two-line row,
 * message over date. The reply is parsed on the main thread into one map per notification, keyed
 * "message" and "added_on". SimpleAdapter binds those keys to text1 and text2 of the platform
 * two-line layout. A reply that does not parse, or has success other than 1, shows an empty list,
 * and an error reply leaves the screen as it was.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.NotificationObject;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the signed-in user's notifications, each with its message and date.
 */
public class NotificationsActivity extends Activity implements ApiResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.notifications, true);

		// No ApiClient is kept. The single request is sent here, and this activity's
		// onSuccessResponse handles the reply.
		new ApiClient(this).getNotifications(Api.getNotifications, String.valueOf(
				SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccessResponse(String apiName, final String response, int resultCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Built fresh for each reply. The maps' keys must match the from array passed to
				// SimpleAdapter below.
				ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("success") == 1) {
						JSONArray notifications = jsonObject.getJSONArray("responseData");
						for (int i = 0; i < notifications.length(); i++) {
							NotificationObject notificationObject = new Gson().fromJson(
									notifications.getJSONObject(i).toString(), NotificationObject.class);
							Map<String, String> row = new HashMap<String, String>();
							row.put("message", notificationObject.message);
							// added_on is shown as the server sent it, with no date formatting.
							row.put("added_on", notificationObject.added_on);
							rows.add(row);
						}
					}
				} catch (Exception e) {
				}
				((ListView) findViewById(R.id.lvitems)).setAdapter(new SimpleAdapter(
						NotificationsActivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "message", "added_on" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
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
