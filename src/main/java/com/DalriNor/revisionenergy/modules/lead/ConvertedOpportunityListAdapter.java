/*
 * Android list adapter that shows converted leads, one row per LeadModel with the lead's name, the
 * contacted-on date and the whole-dollar amount earned. getView inflates converted_row_layout only
 * when no recycled view is passed in, then setDatOnRow writes all three text views, so a reused
 * row never keeps the previous lead's values. setListData only swaps the backing list, so callers
 * must refresh the list view themselves afterwards.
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

public class ConvertedOpportunityListAdapter extends BaseAdapter {
    Context context;
    ArrayList<LeadModel> leadsArray;

    public ConvertedOpportunityListAdapter(Context context, ArrayList<LeadModel> leadsArray) {
        this.context = context;
        this.leadsArray = leadsArray;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built before any data arrives shows an
        // empty list instead of throwing.
        return leadsArray == null ? 0 : leadsArray.size();
    }

    @Override
    public Object getItem(int i) {
        return leadsArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.converted_row_layout,
                    null);
        }
        LeadModel leadObjectModel = leadsArray.get(position);
        setDatOnRow(leadObjectModel, convertView);
        return convertView;
    }

    private void setDatOnRow(LeadModel leadObjectModel,
                             View convertView) {
        TextView nameTextView = convertView.findViewById(R.id.converted_name_textview);
        setTextOnTextView(nameTextView, leadObjectModel.getFullname());
        TextView dateTextView = convertView.findViewById(R.id.converted_date_textview);
        // Utility formats contactedOn as a month/day/year string, which is shown after a fixed
        // label.
        dateTextView.setText("Contacted On: " + Utility.convertDateObjectInFormat(leadObjectModel.contactedOn, "MM/dd/yyyy"));
        TextView rewardTextView = convertView.findViewById(R.id.reward_textview);
        // The cast drops the fraction rather than rounding it, so an amount of 12.75 is shown as
        // $12.
        rewardTextView.setText("You've earned $" + (int) leadObjectModel.amountEarned);
    }

    private void setTextOnTextView(TextView textViewObject, String string) {
        textViewObject.setText(string);
    }

    public void setListData(ArrayList<LeadModel> leadsArray) {
        this.leadsArray = leadsArray;
    }
}
