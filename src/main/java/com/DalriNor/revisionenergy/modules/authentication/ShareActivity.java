/*
 * Fetches this app's share link using the app code and the company code from resources, and shows
 * it. The share button sends the link as plain text through the system chooser. The link is taken
 * from the first element of responseData in a reply with success 1; any other reply leaves the
 * link as it was.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

import org.json.JSONObject;

/**
 * Fetches the app link for this company and shares it through the system chooser.
 */
public class ShareActivity extends Activity implements ApiResponseListener {

	/**
	 * Empty until a successful reply, so a tap before then shares empty text.
	 */
	String shareLink = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.share, true);

		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareLink);
				// createChooser lists every app that accepts ACTION_SEND with text/plain, under
				// the share title.
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
			}
		});

		new ApiClient(this).getShareLink(Api.getShare, AppConstant.APP_CODE,
				getString(R.string.company_code));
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
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("success") == 1) {
						// The field the share button reads and the displayed text are both set
						// here on the main thread, so they always show the same link.
						shareLink = jsonObject.getJSONArray("responseData").getJSONObject(0)
								.getString("link");
						((TextView) findViewById(R.id.share_link_textview)).setText(shareLink);
					}
				} catch (Exception e) {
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
