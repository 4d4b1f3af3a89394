/*
 * Shows a list of leads with a footer that reports the affiliate's amount paid, and passes its
 * load event and row clicks to the host activity. onAttach captures the host as
 * ClosedCustomerFragmentLoadListener, and onViewCreated calls onClosedCustomerFragmentLoad. The
 * host then pushes data in through setDataOnView and setRewardsData. Rows are drawn by a
 * ConvertedOpportunityListAdapter that is created on the first data and reused after that.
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

public class ClosedCustomerFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set only by setRewardsData and read by showTotalRewardsinEmptyView, so a non-null model must
	 * arrive before an empty lead list does.
	 */
	AffiliateModel affiliateModel;

	protected interface ClosedCustomerFragmentLoadListener {
		public void onClosedCustomerFragmentLoad();

		public void onClosedCustomerClicked(LeadModel lead);
	}

	private ClosedCustomerFragmentLoadListener closedCustomerFragmentLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lead_history_fragment_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host is told that loading started before the empty view and click listener are set
		// on the list.
		setListener();
		setListEmptyView(view);
		setFooterText(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void setFooterText(View view) {
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.footer_layout);
		TextView headerTextView = (TextView) layout.findViewById(R.id.bottom_header_title_textview);
		headerTextView.setText(getActivity().getResources().getString(R.string.amount_paid));
	}

	private void setListEmptyView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.listview);
		View emptyView = view.findViewById(R.id.emptyView);

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);

	}

	private void setListener() {
		if (closedCustomerFragmentLoadListener != null) {
			closedCustomerFragmentLoadListener.onClosedCustomerFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface causes a ClassCastException that is
		// swallowed; the listener stays null and the load and click callbacks are skipped.
		try {
			closedCustomerFragmentLoadListener = (ClosedCustomerFragmentLoadListener) activity;
		} catch (Exception exception) {
			// Not implemented
		}
	}

	public void setDataOnView(ArrayList<LeadModel> leadsArray) {

		// For an empty list, the amount is written into the footer inside the empty view, which
		// the list shows in place of rows.
		if (leadsArray.size() == 0)
			showTotalRewardsinEmptyView();

		ListView listView = (ListView) getView().findViewById(R.id.listview);

		ListAdapter listAdapter = listView.getAdapter();

		// The first call creates and binds the adapter. Later calls swap its data and notify it,
		// so the scroll position and the adapter object are kept.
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

		// The int cast drops any fractional part, so 12.75 would show as "$ 12".
		bottomAmountTextView.setText("$ " + (int) affiliateModel.amountPaid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The lead is fetched by position from the list's own adapter, so it always matches the
		// data currently bound.
		LeadModel lead = (LeadModel) adapter.getItem(position);
		if (closedCustomerFragmentLoadListener != null) {
			closedCustomerFragmentLoadListener.onClosedCustomerClicked(lead);
		}
	}

	public void setRewardsData(AffiliateModel affiliateModel) {

		// A null model is ignored, and the footer and stored model keep their previous values.
		if (affiliateModel != null) {
			RelativeLayout footerLayout = (RelativeLayout) getView().findViewById(R.id.footer_layout);

			TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

			bottomAmountTextView.setText("$ " + (int) affiliateModel.amountPaid);
			this.affiliateModel = affiliateModel;
		}
	}

}
