/*
 * Shows unverified leads in a list whose empty view carries a second copy of the total-rewards
 * footer. The host activity, if it implements UnverifiedFragmentLoadListener, is told when the
 * view is ready and then pushes leads through setDataOnView and the affiliate through
 * setRewardsData. Both of those look up views through getView(), so they work only while the view
 * exists. setRewardsData keeps the last non-null model so an empty lead list can fill its footer
 * from it.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;

/**
 * Lists unverified leads above the total-rewards footer. The host activity gets load and click
 * events when it implements the listener.
 */
public class UnVerifiedLeadFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected interface UnverifiedFragmentLoadListener {
		public void onUnvFragmentLoad();

		public void onLeadClicked(LeadModel lead);
	}

	/**
	 * Last non-null model given to setRewardsData; showTotalRewardsInEmptyList reads it, so it is
	 * null until that call.
	 */
	AffiliateModel affiliateModel;

	private UnverifiedFragmentLoadListener unverifiedFragmentLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lead_history_fragment_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Called from onViewCreated because getView() already returns the inflated layout here,
		// which the host's follow-up calls need.
		setListener();
		setListEmptyView(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void setListEmptyView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.listview);
		View emptyView = view.findViewById(R.id.emptyView);

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);

	}

	private void setListener() {
		if (unverifiedFragmentLoadListener != null) {
			unverifiedFragmentLoadListener.onUnvFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface leaves the listener null; every use
			// checks for null, so such a host simply gets no events.
			unverifiedFragmentLoadListener = (UnverifiedFragmentLoadListener) activity;
		} catch (Exception exception) {
			// Not implemented
		}
	}

	public void setDataOnView(ArrayList<LeadModel> leadsArray) {

		// The empty view's footer is filled from affiliateModel, so setRewardsData with a non-null
		// model must come first.
		if (leadsArray.size() == 0)
			showTotalRewardsInEmptyList();

		ListView listView = (ListView) getView().findViewById(R.id.listview);

		// The first call creates the adapter; later calls hand the new list to the same adapter,
		// which requires that the list only ever holds a ConvertedOpportunityListAdapter.
		ListAdapter listAdapter = listView.getAdapter();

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

	private void showTotalRewardsInEmptyList() {
		RelativeLayout emptyView = (RelativeLayout) getView().findViewById(R.id.emptyView);
		setTotalRewardsOnFooter((RelativeLayout) emptyView.findViewById(R.id.footer_layout), affiliateModel);
	}

	/**
	 * Total rewards are paid plus still to be paid, truncated to whole dollars. A total of zero or
	 * less shows the bonus text with a prompt to add referrals.
	 */
	private void setTotalRewardsOnFooter(RelativeLayout footerLayout, AffiliateModel affiliateModel) {
		TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

		TextView bottomMessageTextView = (TextView) footerLayout.findViewById(R.id.bottom_message_textview);

		// Example: 12.75 still to be paid plus 30.5 paid is 43.25, cast to 43 and shown as "$ 43";
		// a sum of 0.6 becomes 0 and takes the prompt branch.
		int totalRewards = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);

		// This branch sets only the amount view, so the message view keeps whatever text it had.
		if (totalRewards <= 0) {
			bottomAmountTextView.setText(getString(R.string.current_bonus_text) + " $ " + totalRewards + ".\n" + getString(R.string.add_referrals_text));
			bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		} else {
			bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			bottomAmountTextView.setText("$ " + totalRewards);
			bottomMessageTextView.setText(affiliateModel.bonusMessage + " " + affiliateModel.bonusAmount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The item is read from the clicked list's adapter by position, so it is the lead shown in
		// that row.
		LeadModel lead = (LeadModel) adapter.getItem(position);
		if (unverifiedFragmentLoadListener != null) {
			unverifiedFragmentLoadListener.onLeadClicked(lead);
		}
	}

	public void setRewardsData(AffiliateModel affiliateModel) {

		// A null model leaves both the footer and the stored model unchanged.
		if (affiliateModel != null) {
			setTotalRewardsOnFooter((RelativeLayout) getView().findViewById(R.id.footer_layout), affiliateModel);
			this.affiliateModel = affiliateModel;
		}
	}

}
