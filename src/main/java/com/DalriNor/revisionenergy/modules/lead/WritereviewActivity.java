package com.DalriNor.revisionenergy.modules.lead;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.GetTheReferrals.revisionenergy.R;

import org.json.JSONArray;

/**
 * Lists the review links that the last bonus reply sent (Ratlink_data); a tap opens the link.
 */
public class WritereviewActivity extends MonitoringActivity {

	@Override
	protected JSONArray getLinks() {
		return AppConstant.jsonArrayRevLink;
	}

	@Override
	protected int getTitleId() {
		return R.string.write_review;
	}
}
