/*
 * Before each test, signs in partner 101, opens Home, waits for its AffiliateModel extra, taps
 * lead history and builds that screen from the intent Home recorded. Setup then waits for the
 * fourth tab's list to get an adapter. page, tab and footer reach each tab's views through the
 * pager's adapter. One test checks every tab's leads and reward footer; the other edits a lead and
 * waits for the refreshed list. After each test, both screens are driven to destroy.
 */
package com.DalriNor.revisionenergy.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.constants.AppConstant.LeadStatus;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.modules.SignedInUser;
import com.GetTheReferrals.revisionenergy.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The lead history of the seeded partner 101 (leads 501-504, one in each status; paid
 * 650, to be paid 250), opened from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadHistoryActivityTest {

	private ActivityController<HomeActivity> homeController;
	private ActivityController<LeadHistoryActivity> historyController;
	private LeadHistoryActivity history;

	@Before
	public void openHistoryFromHome() {
		SignedInUser.signIn(101, "Pat", "Partner");
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = homeController.get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getIntent().hasExtra(AffiliateModel.class.getSimpleName());
			}
		});
		home.findViewById(R.id.lead_history_section_layout).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		historyController = Robolectric.buildActivity(LeadHistoryActivity.class, intent).setup();
		history = historyController.get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the last tab's adapter is waited for; the tests then read tabs 0 to 2 with
				// no wait of their own.
				return tab(3).getAdapter() != null;
			}
		});
	}

	/** The observers are shared, so screens left open would answer the next test's replies. */
	@After
	public void closeScreens() {
		// Each screen goes through pause, stop and destroy in lifecycle order, the history first
		// because Home opened it.
		historyController.pause().stop().destroy();
		homeController.pause().stop().destroy();
	}

	private View page(int index) {
		// Index i is the pager's i-th page; tab and footer look up views inside the view this
		// returns.
		return ((ViewPagerAdapter) ((ViewPager) history.findViewById(R.id.pager)).getAdapter()).getItem(index).getView();
	}

	private ListView tab(int index) {
		return (ListView) page(index).findViewById(R.id.listview);
	}

	private String footer(int index, int id) {
		return ((TextView) page(index).findViewById(R.id.footer_layout).findViewById(id)).getText().toString();
	}

	/**
	 * This is a linear search that returns the first lead with that exact full name, or null when
	 * there is none.
	 */
	private static LeadModel find(ListAdapter adapter, String fullName) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (((LeadModel) adapter.getItem(i)).getFullname().equals(fullName))
				return (LeadModel) adapter.getItem(i);
		return null;
	}

	@Test
	public void eachTabHoldsTheLeadsOfItsStatusAboveItsRewards() {
		String[] seeded = { "Uma Unverified", "Oscar Opportunity", "Cora Customer", "Clint Closed" };
		// Tab i is checked against LeadStatus.values()[i], so the tab order must follow the enum's
		// declaration order. Each tab must contain its seeded lead and hold only leads of that
		// status.
		for (int index = 0; index < 4; index++) {
			ListAdapter leads = tab(index).getAdapter();
			assertTrue(find(leads, seeded[index]) != null);
			for (int i = 0; i < leads.getCount(); i++)
				assertEquals(LeadStatus.values()[index], ((LeadModel) leads.getItem(i)).status);
		}
		// Tabs 0 and 1 show the total, 650 paid plus 250 to be paid; tab 3 shows only the 650
		// already paid.
		assertEquals("$ 900", footer(0, R.id.bottom_amount_textview));
		assertEquals("Earn a bonus for every referral that installs: $250", footer(0, R.id.bottom_message_textview));
		assertEquals("$ 900", footer(1, R.id.bottom_amount_textview));
		assertEquals(history.getString(R.string.amount_paid), footer(2, R.id.bottom_header_title_textview));
		assertEquals("$ 650", footer(3, R.id.bottom_amount_textview));
	}

	@Test
	public void aLeadsChangedDetailsAreSavedAndTheHistoryRefreshes() {
		ListView unverified = tab(0);
		// uma keeps the object from the first load, so the refresh check below can compare by
		// reference.
		final LeadModel uma = find(unverified.getAdapter(), "Uma Unverified");
		// The lead is tapped at the position of that exact object, not by its name.
		for (int i = 0; i < unverified.getAdapter().getCount(); i++)
			if (unverified.getAdapter().getItem(i) == uma)
				unverified.performItemClick(null, i, 0);
		final LeadInfoActivity leadInfo = Robolectric.buildActivity(LeadInfoActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) leadInfo.findViewById(R.id.phone_text);
		assertEquals(uma.phoneNumber, phone.getText().toString());
		assertEquals("Unverified lead", ((TextView) leadInfo.findViewById(R.id.status_textview)).getText().toString());

		// The remainder is 0 to 8999, so the suffix is four digits from 1000 to 9999. For example,
		// a remainder of 4321 gives 207-555-5321, which makes the new phone differ between runs.
		final String newPhone = "207-555-" + (1000 + System.nanoTime() % 9000);
		phone.setText(newPhone);
		leadInfo.findViewById(R.id.save_lead_button).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return leadInfo.isFinishing();
			}
		});
		// The toast is checked only after the edit screen has started finishing.
		assertEquals("Referral details have been updated successfully.", ShadowToast.getTextOfLatestToast());
		// the history is fetched again: a new list whose lead has the saved phone
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				LeadModel refreshed = find(tab(0).getAdapter(), "Uma Unverified");
				// A different object proves the list was loaded again, and the phone proves the
				// save reached it.
				return refreshed != uma && newPhone.equals(refreshed.phoneNumber);
			}
		});
	}
}
