package com.DalriNor.revisionenergy.modules.lead;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the members of the tier passed as "myNetworkingVO" (screen 2 of CustomBaseAdapter); a
 * member row opens MyNetworking for that member's refer code.
 */
public class NetworkingDetails extends MyNetworking {

	@Override
	protected void requestRows() {
		MyNetworkingVO tier = (MyNetworkingVO) getIntent().getSerializableExtra("myNetworkingVO");
		AppUtility.setActionBarProperties(getActionBar(),
				getString(R.string.tier) + " " + tier.getTierLevel(), true);
		sendRequest(apiClient, AppConstant.GET_NETWORKING_DETAILS_WEBSERVICE, new FormEncodingBuilder()
				.add("userID", userID)
				.add("refcode", tier.getRefCode())
				.add("tier", tier.getTierLevel()));
	}

	/**
	 * One row per member: the member's name in members and its own refer code in tierLevel.
	 */
	@Override
	protected ArrayList<MyNetworkingVO> getRows(JSONArray rows) {
		ArrayList<MyNetworkingVO> items = new ArrayList<MyNetworkingVO>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			items.add(new MyNetworkingVO(row.optString("name"), row.optString("revenue"),
					row.optString("refcode"), null));
		}
		return items;
	}

	@Override
	protected int getScreen() {
		return 2;
	}
}
