/*
 * Shows the names of links held in a JSON array, by default the monitoring links kept in
 * AppConstant, and opens the tapped link's URL with ACTION_VIEW. getLinks and getTitleId alone
 * choose the data and the title. A subclass can therefore override them to list another array the
 * same way.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the monitoring links that the last bonus reply sent (Monlink_data); a tap opens the link.
 */
public class MonitoringActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		AppUtility.setActionBarProperties(getActionBar(), getTitleId(), true);

		// The array stays null until a bonus reply has carried it, and then the list is empty.
		final JSONArray links = getLinks() == null ? new JSONArray() : getLinks();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < links.length(); i++) {
			// optString gives "" for a row without a name, so such a link shows as a blank row.
			names.add(links.optJSONObject(i).optString("name"));
		}
		ListView listView = (ListView) findViewById(R.id.lvitems);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The position indexes links directly, since names was built in the same order.
				intent.setData(Uri.parse(links.optJSONObject(position).optString("link")));
				startActivity(intent);
			}
		});
	}

	protected JSONArray getLinks() {
		return AppConstant.jsonArrayMonlink;
	}

	protected int getTitleId() {
		return R.string.monitoring;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
