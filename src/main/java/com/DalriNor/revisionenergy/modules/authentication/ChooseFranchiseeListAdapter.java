/*
 * Adapts a list of sales reps for a ListView, showing each rep's first and last name, with a
 * checkmark on the one selected rep. The owning screen sets both the list and the selection, and
 * neither setter refreshes the view, so callers call notifyDataSetChanged afterward. Selection is
 * matched by salesRepId, so a rep with the same id in a new list still shows as checked.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.models.SalesRepModel;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;

public class ChooseFranchiseeListAdapter extends BaseAdapter
{

	/**
	 * Held by reference from setListData; while null, getCount reports 0 rows.
	 */
	private ArrayList<SalesRepModel> salesRepArray;
	private Context context;
	private SalesRepModel selectedFranchiseeModel;
	public ChooseFranchiseeListAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return salesRepArray == null ? 0 :salesRepArray.size();
	}

	@Override
	public SalesRepModel getItem(int position)
	{
		return salesRepArray != null && salesRepArray.size() >= position ? salesRepArray.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids do not tell reps apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused; setDatOnRow resets both the name and the checkmark, so no
		// stale state shows.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.choose_franchisee_row, null);
		}
		SalesRepModel model = salesRepArray.get(position);
		setDatOnRow(model,convertView);
		return convertView;
	}
	
	private void setDatOnRow(SalesRepModel model, View convertView)
	{
		TextView franchiseeNameTextView  = (TextView) convertView.findViewById(R.id.franchisee_name_textview);
		franchiseeNameTextView.setText(model.salesRepFirstName+" "+model.salesRepLastName);
		ImageView selectionIcon = (ImageView) convertView.findViewById(R.id.checkmark);
		
		if (selectedFranchiseeModel != null && selectedFranchiseeModel.salesRepId == model.salesRepId)
		{
			selectionIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the checkmark's space, so rows keep the same width.
			selectionIcon.setVisibility(View.INVISIBLE);
		}
		
		
	}

	public void setListData(ArrayList<SalesRepModel> model)
	{
		this.salesRepArray = model;
	}

	/**
	 * @return the selectedFranchiseeModel
	 */
	public SalesRepModel getSelectedFranchiseeModel()
	{
		return selectedFranchiseeModel;
	}

	/**
	 * @param selectedFranchiseeModel the selectedFranchiseeModel to set
	 */
	public void setSelectedFranchiseeModel(SalesRepModel selectedFranchiseeModel)
	{
		this.selectedFranchiseeModel = selectedFranchiseeModel;
	}
	
	
}
