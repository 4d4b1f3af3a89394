package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the tiers of the network under the refer code passed as "RFECODE" (screen 1 of
 * CustomBaseAdapter); a tier row opens NetworkingDetails.
 */
public class MyNetworking extends Activity implements ApiResponseListener {

	ApiClient apiClient;
	ListView lvitems;
	String refCode;
	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.my_network, true);

		refCode = getIntent().getStringExtra("RFECODE");
		userID = getIntent().getStringExtra("userID");
		lvitems = (ListView) findViewById(R.id.lvitems);
		apiClient = new ApiClient(this);
		requestRows();
	}

	protected void requestRows() {
		sendRequest(apiClient, AppConstant.GET_MY_NETWORKING_WEBSERVICE, new FormEncodingBuilder()
				.add("userID", userID)
				.add("refcode", refCode));
	}

	/**
	 * Posts the form to the webservice of that name; the reply comes back to onSuccessResponse
	 * under the same name.
	 */
	static void sendRequest(ApiClient apiClient, String servicename, FormEncodingBuilder form) {
		Request request = new Request.Builder()
				.url(AppConstant.BASE_URL + servicename)
				.addHeader(Api.HeaderName, Api.HeaderValue)
				.post(form.build())
				.build();
		apiClient.executeRequest(servicename, request);
	}

	/**
	 * The rows of a successful reply, or null when success is not 1 or the reply does not parse.
	 */
	static JSONArray getResponseRows(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject.getInt("success") == 1) {
				return jsonObject.getJSONArray("responseData");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * One row per tier: the tier, its members count and revenue, and the refer code of this
	 * network so NetworkingDetails can ask for that tier's members.
	 */
	protected ArrayList<MyNetworkingVO> getRows(JSONArray rows) {
		ArrayList<MyNetworkingVO> items = new ArrayList<MyNetworkingVO>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			items.add(new MyNetworkingVO(row.optString("members"), row.optString("revenue"),
					row.optString("tier"), refCode));
		}
		return items;
	}

	protected int getScreen() {
		return 1;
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
				JSONArray rows = getResponseRows(response);
				if (rows != null) {
					lvitems.setAdapter(new CustomBaseAdapter(MyNetworking.this, getRows(rows),
							getScreen(), userID));
				}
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
