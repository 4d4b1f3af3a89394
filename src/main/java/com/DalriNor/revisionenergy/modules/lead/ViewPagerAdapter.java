package com.DalriNor.revisionenergy.modules.lead;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four lead history pages in tab order. getItem returns the same instance every time, since
 * LeadHistoryActivity reaches the attached fragments through it.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments = new Fragment[] { new UnVerifiedLeadFragment(), new ConvertedOpportunityFragment(),
			new ConvertedCustomerFragment(), new ClosedCustomerFragment() };

	public ViewPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
