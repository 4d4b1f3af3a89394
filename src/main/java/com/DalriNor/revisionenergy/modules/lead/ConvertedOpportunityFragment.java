/*
 * Shows converted opportunities in a list and passes load events and row clicks to the host
 * through ConvertedOpportunityFragmentLoadListener, which onAttach captures and onViewCreated
 * calls. The footer shows total rewards, the sum of amountToBePaid and amountPaid, truncated to an
 * int. When the total is zero or below, the footer shows a small-font prompt to add referrals;
 * otherwise it shows the amount in a medium font with the bonus message. setRewardsData fills the
 * list footer, and the same text goes into the empty view's footer when setDataOnView receives no
 * leads.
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

public class ConvertedOpportunityFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected interface ConvertedOpportunityFragmentLoadListener {
		public void onConvertedOpportunityFragmentLoad();

		public void onConvertedOpportunityClicked(LeadModel lead);
	}

	/**
	 * Set only by setRewardsData; showTotalRewardsEarnedInEmptyList reads it, so rewards data must
	 * arrive before an empty lead list.
	 */
	AffiliateModel affiliateModel;

	private ConvertedOpportunityFragmentLoadListener convertedOpportunityFragmentLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lead_history_fragment_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Unlike the other lead fragments, no footer heading text is set here.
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
		if (convertedOpportunityFragmentLoadListener != null) {
			convertedOpportunityFragmentLoadListener.onConvertedOpportunityFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that is not a ConvertedOpportunityFragmentLoadListener leaves this null after
			// the swallowed cast failure, and callbacks are skipped.
			convertedOpportunityFragmentLoadListener = (ConvertedOpportunityFragmentLoadListener) activity;
		} catch (Exception exception) {
			// Not implemented
		}
	}

	public void setDataOnView(ArrayList<LeadModel> leadsArray) {

		// An empty list fills the empty view's footer with the rewards total, then still binds or
		// refreshes the adapter.
		if (leadsArray.size() == 0)
			showTotalRewardsEarnedInEmptyList();

		ListView listView = (ListView) getView().findViewById(R.id.listview);

		ListAdapter listAdapter = listView.getAdapter();

		// Built on the first call and reused afterwards; the cast below relies on this fragment
		// having set the adapter.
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

	private void showTotalRewardsEarnedInEmptyList() {
		RelativeLayout emptyView = (RelativeLayout) getView().findViewById(R.id.emptyView);
		RelativeLayout footerLayout = (RelativeLayout) emptyView.findViewById(R.id.footer_layout);

		TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

		TextView bottomMessageTextView = (TextView) footerLayout.findViewById(R.id.bottom_message_textview);

		// The sum is taken before the cast: 40.5 + 10.0 = 50.5 is shown as 50.
		int totalRewards = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);

		// A total of zero or less shows the bonus text, "$ 0." and the add-referrals prompt on two
		// lines. The message view is not touched in this case and keeps whatever it showed before.
		if (totalRewards <= 0) {
			bottomAmountTextView.setText(getString(R.string.current_bonus_text) + " $ " + totalRewards + ".\n" + getString(R.string.add_referrals_text));
			bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		} else {
			bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			bottomAmountTextView.setText("$ " + totalRewards);
			// The bonus message and amount are joined with a single space.
			bottomMessageTextView.setText(affiliateModel.bonusMessage + " " + affiliateModel.bonusAmount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		LeadModel lead = (LeadModel) adapter.getItem(position);
		if (convertedOpportunityFragmentLoadListener != null) {
			convertedOpportunityFragmentLoadListener.onConvertedOpportunityClicked(lead);
		}
	}

	public void setRewardsData(AffiliateModel affiliateModel) {

		if (affiliateModel != null) {
			RelativeLayout footerLayout = (RelativeLayout) getView().findViewById(R.id.footer_layout);

			TextView bottomAmountTextView = (TextView) footerLayout.findViewById(R.id.bottom_amount_textview);

			TextView bottomMessageTextView = (TextView) footerLayout.findViewById(R.id.bottom_message_textview);

			// Same total as in the empty-view path, here applied to the list's footer.
			int totalRewards = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);

			// Mirrors the empty-view rule: a total of zero or less gets the small-font prompt and
			// leaves the message view unchanged.
			if (totalRewards <= 0) {
				bottomAmountTextView.setText(getString(R.string.current_bonus_text)
						+ " $ "+totalRewards+".\n"+getString(R.string.add_referrals_text));
				bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
			} else {
				bottomAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
				bottomAmountTextView.setText("$ " + totalRewards);

				bottomMessageTextView.setText(affiliateModel.bonusMessage + " " + affiliateModel.bonusAmount);
			}
			// Saved only after the footer is drawn; a null model skips both the drawing and the
			// saving.
			this.affiliateModel = affiliateModel;
		}
	}

}
