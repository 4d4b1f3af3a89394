/*
 * Adapts a list of LeadModel to rows of converted_row_layout. Each row shows the full name, the
 * contacted date as MM/dd/yyyy, and the amount earned. setListData replaces the backing list, and
 * the caller must then call notifyDataSetChanged for the view to refresh.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.revisionenergy.models.LeadModel;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.ArrayList;

public class ClosedCustomerListAdapter extends BaseAdapter {

	Context context;
	ArrayList<LeadModel> leadsArray;

	public ClosedCustomerListAdapter(Context context, ArrayList<LeadModel> leadsArray) {
		this.context = context;
		this.leadsArray = leadsArray;
	}

	@Override
	public int getCount() {

		// A null list reports zero rows, so the adapter can be bound before data arrives.
		return (leadsArray == null) ? 0 : leadsArray.size();
	}

	@Override
	public Object getItem(int position) {

		return leadsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so item ids cannot tell rows apart; look rows up by position
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; setDatOnRow rewrites all three fields, so no text
		// from an earlier lead remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.converted_row_layout, null);
		}
		LeadModel lead = leadsArray.get(position);

		setDatOnRow(lead, convertView);

		return convertView;
	}

	private void setDatOnRow(LeadModel lead, View convertView) {
		TextView nameTextView = (TextView) convertView.findViewById(R.id.converted_name_textview);

		setTextOnTextView(nameTextView, lead.getFullname());

		TextView closedDateTextView = (TextView) convertView.findViewById(R.id.converted_date_textview);
		closedDateTextView.setText("Contacted On: " + Utility.convertDateObjectInFormat(lead.contactedOn, "MM/dd/yyyy"));

		TextView closedAmountTextView = (TextView) convertView.findViewById(R.id.reward_textview);
		// The int cast drops cents, so 99.9 shows as "You've earned $99".
		closedAmountTextView.setText("You've earned $" + (int) lead.amountEarned);
	}

	private void setTextOnTextView(TextView textView, String text) {
		textView.setText(text);

	}

	public void setListData(ArrayList<LeadModel> leadsArray) {
		// Only swaps the reference; nothing is redrawn until notifyDataSetChanged is called.
		this.leadsArray = leadsArray;

	}

}
