/*
 * Robolectric tests that sign in partner 101, start Home and drive it by clicks, following each
 * intent Home records into the screen it names. openHome waits until Home's intent carries an
 * extra keyed by AffiliateModel's simple class name, and only then reads the screen. openNext and
 * assertViewed take intents from the same per-activity queue of started activities, so their calls
 * must follow the order of the clicks. The expected names, amounts and codes are the seeded values
 * given in the class comment.
 */
package com.DalriNor.revisionenergy.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.modules.SignedInUser;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Home and the screens it opens, for the seeded partner 101 (Pat Partner, refer code PAT101).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * This field is kept so that the product test can pause and resume the same Home instance
	 * after another screen finishes.
	 */
	private ActivityController<HomeActivity> homeController;

	private HomeActivity openHome() {
		// Signing in comes before building Home, so setup() runs Home's create-start-resume
		// sequence with partner 101 already signed in.
		SignedInUser.signIn(101, "Pat", "Partner");
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = homeController.get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getIntent().hasExtra(AffiliateModel.class.getSimpleName());
			}
		});
		return home;
	}

	/** Opens the screen that the last tap started, checking its class. */
	private static <T extends Activity> T openNext(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue and returns null when
		// nothing was started, which makes the next line fail. Each call therefore sees the
		// following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The new screen is built from the same intent, so the extras set by the caller reach it
		// through getIntent().
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListAdapter waitForRows(final Activity activity, final int atLeast) {
		final ListView listView = (ListView) activity.findViewById(R.id.lvitems);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row count is only checked once an adapter is set; the returned adapter is
				// the one that met the condition.
				return listView.getAdapter() != null && listView.getAdapter().getCount() >= atLeast;
			}
		});
		return listView.getAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void clickText(Activity activity, String label) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches by text content, ignoring case. The parent of the first match
		// is clicked because that container, not the label, handles the tap.
		activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		((View) views.get(0).getParent()).performClick();
	}

	@Test
	public void homeShowsBonusSwitchesTitleAndNewMessageMark() {
		// The badge count is set before Home opens, and the loop below expects ivnewmessage, the
		// new-message mark, to be visible.
		SharedPreferenceManager.getSharedInstance().setBadgeCount(1);
		HomeActivity home = openHome();

		View decor = home.getWindow().getDecorView();
		assertEquals("Welcome, Pat Partner", text(decor, R.id.header_title_textview));
		assertEquals("Sunrise Solar Partners", home.getActionBar().getTitle());
		// paid 650 + to be paid 250
		assertEquals("$ 900", text(decor, R.id.bottom_amount_textview));
		assertEquals("Earn a bonus for every referral that installs: $250", text(decor, R.id.bottom_message_textview));
		for (int id : new int[] { R.id.share_section_layout, R.id.messaging_section_layout,
				R.id.notification_section_layout, R.id.net_section_layout,
				R.id.monitoring_section_layout, R.id.w_section_layout, R.id.ivnewmessage }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		// With no product chosen in this test, the selected-product line stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.selected_product_textview).getVisibility());
	}

	@Test
	public void selectedProductIsShownOnHomeAndOpensAddLead() {
		HomeActivity home = openHome();
		// Tapping Add lead with no product shows a toast and starts nothing, so the queue holds
		// null.
		home.findViewById(R.id.add_lead_section_layout).performClick();
		assertEquals("Select a product to continue", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		((View) home.findViewById(R.id.select_product_textview).getParent()).performClick();
		SelectProductActivity selectProduct = openNext(home, SelectProductActivity.class);
		ListView products = (ListView) selectProduct.findViewById(R.id.lvitems);
		// The test waits for three product rows and then taps row 1, whose item must be "Battery
		// Storage".
		assertEquals("Battery Storage", waitForRows(selectProduct, 3).getItem(1));
		products.performItemClick(null, 1, 1);
		// Choosing a product finishes the picker instead of starting another screen.
		assertTrue(selectProduct.isFinishing());

		// Home is paused and resumed, as it would be on returning from the finished picker, before
		// its product line is read.
		homeController.pause().resume();
		assertEquals("Referral Product : Battery Storage", text(home.getWindow().getDecorView(), R.id.selected_product_textview));
		home.findViewById(R.id.add_lead_section_layout).performClick();
		assertEquals(AddLeadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// Tiers of PAT101 -> members of tier 1 -> the network of member FRI102 (other tests may
	// sign up more partners with these codes, so rows are looked for, not counted)
	@Test
	public void myNetworkShowsTiersMembersAndAMembersNetwork() {
		HomeActivity home = openHome();
		home.findViewById(R.id.net_section_layout).performClick();
		MyNetworking tiers = openNext(home, MyNetworking.class);
		// The tiers screen receives Home's refer code in the RFECODE extra.
		assertEquals("PAT101", tiers.getIntent().getStringExtra("RFECODE"));
		// getView(0, null, null) builds row 0 on its own, without a list parent, so its text and
		// click can be read directly.
		View tierOne = waitForRows(tiers, 2).getView(0, null, null);
		assertEquals("1", text(tierOne, R.id.txtTier));

		tierOne.performClick();
		NetworkingDetails members = openNext(tiers, NetworkingDetails.class);
		ListAdapter memberRows = waitForRows(members, 1);
		View fran = null;
		for (int i = 0; i < memberRows.getCount(); i++) {
			View row = memberRows.getView(i, null, null);
			// The last row named "Fran Friend" wins. If no row has that name, fran stays null and
			// the click below throws.
			fran = text(row, R.id.txtMembers).equals("Fran Friend") ? row : fran;
		}

		fran.performClick();
		MyNetworking fransNetwork = openNext(members, MyNetworking.class);
		assertEquals("FRI102", fransNetwork.getIntent().getStringExtra("RFECODE"));
		// The member's network opens with the member's code, while userID stays the signed-in
		// partner's 101.
		assertEquals("101", fransNetwork.getIntent().getStringExtra("userID"));
		waitForRows(fransNetwork, 1);
	}

	@Test
	public void monitoringAndReviewLinksOpenInTheBrowser() throws Exception {
		HomeActivity home = openHome();
		// Both link screens are MonitoringActivity types, so one helper checks each against the
		// first entry of its AppConstant link array.
		openFirstLink(home, R.id.monitoring_section_layout, MonitoringActivity.class, AppConstant.jsonArrayMonlink.getJSONObject(0));
		openFirstLink(home, R.id.w_section_layout, WritereviewActivity.class, AppConstant.jsonArrayRevLink.getJSONObject(0));
	}

	private void openFirstLink(HomeActivity home, int section, Class<? extends MonitoringActivity> screen,
			JSONObject first) throws Exception {
		home.findViewById(section).performClick();
		MonitoringActivity links = openNext(home, screen);
		ListView listView = (ListView) links.findViewById(R.id.lvitems);
		// The list is read right after setup with no wait, so the names must already be in the
		// adapter.
		assertEquals(first.getString("name"), listView.getAdapter().getItem(0));
		// Tapping row 0 must start a VIEW intent for that entry's link.
		listView.performItemClick(null, 0, 0);
		assertViewed(links, first.getString("link"));
	}

	@Test
	public void contactUsShowsTheCompanyAndDialsIt() {
		HomeActivity home = openHome();
		home.findViewById(R.id.contactUs_section_layout).performClick();
		ContactUsActivity contactUs = openNext(home, ContactUsActivity.class);
		View decor = contactUs.getWindow().getDecorView();
		assertEquals("Sunrise Solar Partners", text(decor, R.id.franchisee_name_textview));
		assertEquals("207-555-0100", text(decor, R.id.tvphonenumber));
		contactUs.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(contactUs).getNextStartedActivity();
		// The call button dials rather than calls, so the intent is ACTION_DIAL with a tel: URI of
		// the shown number.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:207-555-0100", dial.getDataString());
	}

	@Test
	public void serviceRequestWebsiteAndPrivacyPolicyOpenTheirPages() {
		HomeActivity home = openHome();
		home.findViewById(R.id.service_section_layout).performClick();
		// Service request opens its page straight from Home, with no screen in between.
		assertViewed(home, "http://www.installer-company.example/about/service-request.html");
		// These entries are found by their label text rather than by id.
		clickText(home, "Our Website");
		assertViewed(home, "http://www.installer-company.example/");
		clickText(home, "Privacy Policy");
		assertViewed(home, "https://docs.google.com/viewer?url=http://partnerlogin.partner-portal.example/application/upload/privacy_policy/partner_privacy_policy.pdf");
	}

	private static void assertViewed(Activity activity, String page) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(page, intent.getDataString());
	}
}
