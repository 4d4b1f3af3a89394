/*
 * Shows converted customers in a list with a footer for the affiliate's amount paid, and reports
 * its load event and row clicks to the host through ConvertedCustomerFragmentLoadListener. The
 * host is captured in onAttach and told about loading in onViewCreated; it then supplies leads
 * through setDataOnView and the affiliate totals through setRewardsData. The first setDataOnView
 * builds a ConvertedOpportunityListAdapter, and later calls refill that same adapter.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;

public class ConvertedCustomerFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected interface ConvertedCustomerFragmentLoadListener {
		public void onConvertedCustomerFragmentLoad();

		public void onConvertedCustomerClicked(LeadModel lead);
	}

	/**
	 * Stored only by setRewardsData and needed by showTotalRewardsinEmptyView; an empty lead list
	 * that arrives before a non-null model reaches a null here.
	 */
	AffiliateModel affiliateModel;
	private ConvertedCustomerFragmentLoadListener convertedCustomerFragmentLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lead_history_fragment_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host's load callback runs first, before the list's empty view, click listener and
		// footer title are set up.
		setListener();
		setListEmptyView(view);
		setFooterText(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void setFooterText(View view) {
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.footer_layout);
		TextView headerTextView = (TextView) layout.findViewById(R.id.bottom_header_title_textview);
		// Sets the footer's heading text; the amount itself is filled in later by setRewardsData
		// or the empty-list path.
		headerTextView.setText(getActivity().getResources().getString(R.string.amount_paid));
	}

	private void setListEmptyView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.listview);
		View emptyView = view.findViewById(R.id.emptyView);

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);

	}

	private void setListener() {
		if (convertedCustomerFragmentLoadListener != null) {
			convertedCustomerFragmentLoadListener.onConvertedCustomerFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the cast failure is swallowed and the
			// listener stays null, so loads and clicks go unreported.
			convertedCustomerFragmentLoadListener = (ConvertedCustomerFragmentLoadListener) activity;
		} catch (Exception exception) {
			// Not implemented
		}
	}

	public void setDataOnView(ArrayList<LeadModel> leadsArray) {

		// With no leads, the amount is written into the footer inside the empty view, because that
		// view replaces the list.
		if (leadsArray.size() == 0)
			showTotalRewardsinEmptyView();

		ListView listView = (ListView) getView().findViewById(R.id.listview);

		ListAdapter listAdapter = listView.getAdapter();

		// The adapter is created once and reused, so later data updates go through setListData
		// plus notifyDataSetChanged.
		if (listAdapter == null) {

			listAdapter = new ConvertedOpportunityListAdapter(getActivity(), leadsArray);

			listView.setAdapter(listAdapter);
		}

		else {
			ConvertedOpportunityListAdapter opportunityListAdapter = (ConvertedOpportunityListAdapter) listAdapter;
			opportunityListAdapter.setListData(leadsArray);
			opportunityListAdapter.notifyDataSetChanged();
		}

	}

	private void showTotalRewardsinEmptyView() {

		RelativeLayout emptyView = (RelativeLayout) getView().findViewById(R.id.emptyView);
		RelativeLayout footerLayout = (RelativeLayout) emptyView.findViewById(R.id.footer_layout);

		TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

		// The int cast truncates, so 250.6 is shown as "$ 250".
		bottomAmountTextView.setText("$ " + (int) affiliateModel.amountPaid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The clicked lead comes from the bound adapter by position and is passed to the host
		// unchanged.
		LeadModel lead = (LeadModel) adapter.getItem(position);
		if (convertedCustomerFragmentLoadListener != null) {
			convertedCustomerFragmentLoadListener.onConvertedCustomerClicked(lead);
		}
	}

	public void setRewardsData(AffiliateModel affiliateModel) {

		// A null model leaves the footer text and the stored model as they were.
		if (affiliateModel != null) {
			RelativeLayout footerLayout = (RelativeLayout) getView().findViewById(R.id.footer_layout);

			TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

			bottomAmountTextView.setText("$ " + (int) affiliateModel.amountPaid);
			this.affiliateModel = affiliateModel;
		}
	}

}
