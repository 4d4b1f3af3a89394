/*
 * Drives the sign-in, sign-up, forgotten-password and logout screens through Robolectric, checking
 * toasts, started intents and the session stored by SharedPreferenceManager. Each screen is opened
 * through open, so its controller is torn down after the test, and the Facebook properties set by
 * a test are cleared at the same point. The screens answer the backend asynchronously, so each
 * step waits for a started intent, a toast or a dialog before it goes on. Started intents are
 * taken from one shared queue, so the waits must follow the order in which the app starts screens.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.SalesRepModel;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.DalriNor.revisionenergy.observers.GetSalesRepResponseObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in, sign-up and sign-out driven through the screens against the backend
 * replacement (seed: partner@example.com / partner123, reps 11-13 of franchisee 21, whose MLM "1"
 * asks for a refer code such as PAT101 of rep 11).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationFlowTest {

	/**
	 * Holds the controller of every screen opened through open, so destroyScreens can pause, stop
	 * and destroy them in the order they were opened.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() {
		// Each test needs the backend running before any screen sends a request.
		TestSupport.startBackend();
	}

	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : controllers)
			controller.pause().stop().destroy();
		// System properties outlive a test, so the Facebook identity set by one test is removed
		// before the next one starts.
		System.clearProperty("facebook.stub.id");
		System.clearProperty("facebook.stub.email");
	}

	@Test
	public void signInRefusesWrongPasswordAndStoredSessionSkipsIt() {
		LoginActivity login = open(LoginActivity.class, null);
		signIn(login, "partner@example.com", "wrong");
		// A refused sign-in leaves the stored session token empty.
		waitForToast("Invalid email or password.");
		assertEquals("", SharedPreferenceManager.getSharedInstance().getSessionToken());

		signIn(login, "partner@example.com", "partner123");
		// On success Home is started, the sign-in screen finishes and the stored company carries
		// the franchisee's in-app name.
		waitForStarted(HomeActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("Sunrise Solar Partners", SharedPreferenceManager.getSharedInstance().getCompanyDetailsFromPreferences().franchiseeNameinApp);

		// With a session already stored, a new sign-in screen finishes at once and goes straight
		// to Home.
		LoginActivity again = open(LoginActivity.class, null);
		assertTrue(again.isFinishing());
		waitForStarted(HomeActivity.class);
	}

	@Test
	public void unregisteredFacebookAccountIsSignedUpThroughChooseFranchisee() {
		// The Facebook button signs in with the id and email given in these properties; this pair
		// is not registered, so the app shows a toast and moves on to ChooseFranchiseeActivity.
		System.setProperty("facebook.stub.id", "200000000000003");
		System.setProperty("facebook.stub.email", "fb.newcomer@example.com");
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.facebook_sign_in_button).performClick();

		ChooseFranchiseeActivity choose = open(ChooseFranchiseeActivity.class, waitForStarted(ChooseFranchiseeActivity.class));
		assertTrue(ShadowToast.showedToast("You are not Registered yet!"));
		ListView reps = waitForReps(choose);
		// The refer-code dialog is shown once the reps are loaded, and it has to be dismissed
		// before a rep can be picked.
		skipReferCode();
		pickRep(choose, reps, 1);
		waitForStarted(HomeActivity.class);
		// Finishing sign-up through the chooser stores a session and keeps the Facebook email as
		// the affiliate's address.
		assertFalse(SharedPreferenceManager.getSharedInstance().getSessionToken().isEmpty());
		assertEquals("fb.newcomer@example.com", SharedPreferenceManager.getSharedInstance().getAffiliateModel().emailAddress);
	}

	@Test
	public void forgetPasswordRefusesEmptyAndInvalidEmails() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.forget_password_textview).performClick();
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, waitForStarted(ForgetPasswordActivity.class));

		// An empty email is refused first, then text that is not a valid email address.
		forget.findViewById(R.id.forget_password_submit).performClick();
		waitForToast(forget.getString(R.string.usernameRequired));
		type(forget, R.id.email_address, "partner-at-example");
		forget.findViewById(R.id.forget_password_submit).performClick();
		waitForToast(forget.getString(R.string.emailInvalid));

		type(forget, R.id.email_address, "partner@example.com");
		forget.findViewById(R.id.forget_password_submit).performClick();
		// A valid email returns to a sign-in screen with a confirmation toast, and signing in from
		// that screen must start exactly one Home.
		LoginActivity again = open(LoginActivity.class, waitForStarted(LoginActivity.class));
		assertEquals("Password reset instructions have been sent to partner@example.com.", ShadowToast.getTextOfLatestToast());
		signIn(again, "partner@example.com", "partner123");
		waitForOneHome();
	}

	@Test
	public void salesRepsAreListedFilteredAndPassedOn() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.sign_up_textview).performClick();
		ChooseFranchiseeActivity choose = open(ChooseFranchiseeActivity.class, waitForStarted(ChooseFranchiseeActivity.class));
		ListView reps = waitForReps(choose);
		skipReferCode();
		// All three seeded reps of franchisee 21 are listed.
		assertEquals(3, reps.getAdapter().getCount());

		// Typing in the search field narrows the list by name, and clearing the text brings back
		// all three reps.
		type(choose, R.id.search_textview, "chen");
		assertEquals(1, reps.getAdapter().getCount());
		type(choose, R.id.search_textview, "");
		assertEquals(3, reps.getAdapter().getCount());

		// Going on with no rep picked is refused with a toast.
		choose.tv.performClick();
		waitForToast(choose.getString(R.string.please_choose_franchisee));
		// Position 2 is rep 13, which CreateAccountActivity receives as a parcelable extra keyed
		// by the class's simple name, with its franchisee attached.
		pickRep(choose, reps, 2);
		SalesRepModel rep = waitForStarted(CreateAccountActivity.class).getParcelableExtra(SalesRepModel.class.getSimpleName());
		assertEquals(13, rep.salesRepId);
		assertEquals(21, rep.franchiseeModel.franchiseeId);

		// a company with no reps answers with an empty list, which is shown
		GetSalesRepResponseObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(choose, null, new ArrayList<SalesRepModel>()));
		assertEquals(0, reps.getAdapter().getCount());
	}

	@Test
	public void referCodeIsCheckedAndContinuesWithItsRep() {
		ChooseFranchiseeActivity choose = open(ChooseFranchiseeActivity.class, null);
		waitForReps(choose);
		// A wrong code shows an error toast and the dialog again; a right code opens account
		// creation carrying the code and the rep it belongs to.
		enterReferCode("NOPE999");
		waitForToast("Invalid refer code.");
		enterReferCode("PAT101");

		Intent createAccount = waitForStarted(CreateAccountActivity.class);
		assertEquals("PAT101", createAccount.getStringExtra("nextScrefCode"));
		assertEquals(11, ((SalesRepModel) createAccount.getParcelableExtra(SalesRepModel.class.getSimpleName())).salesRepId);
	}

	@Test
	public void createdAccountCanSignIn() {
		LoginActivity launcher = open(LoginActivity.class, null);
		launcher.findViewById(R.id.sign_up_textview).performClick();
		ChooseFranchiseeActivity choose = open(ChooseFranchiseeActivity.class, waitForStarted(ChooseFranchiseeActivity.class));
		ListView reps = waitForReps(choose);
		skipReferCode();
		pickRep(choose, reps, 0);
		CreateAccountActivity create = open(CreateAccountActivity.class, waitForStarted(CreateAccountActivity.class));

		type(create, R.id.email_address, "new.partner@example.com");
		type(create, R.id.password, "secret1");
		create.findViewById(R.id.create_account_button).performClick();
		// While first name, last name and phone are empty, creating the account is refused.
		waitForToast(create.getString(R.string.create_account_fields_required));
		type(create, R.id.first_name, "Nina");
		type(create, R.id.last_name, "New");
		type(create, R.id.phone_number, "207-555-0199");
		create.findViewById(R.id.create_account_button).performClick();

		// back to the launcher's sign-in screen; were a second one open, it would not start Home again
		Intent backToSignIn = waitForStarted(LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing sign-in screen instead of stacking a
		// new one on top.
		assertTrue((backToSignIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		LoginActivity login = open(LoginActivity.class, backToSignIn);
		assertEquals("Your account has been created successfully.", ShadowToast.getTextOfLatestToast());
		signIn(login, "new.partner@example.com", "secret1");
		// Checks that this one sign-in started exactly one Home, even though the launcher's
		// sign-in screen is also open.
		waitForOneHome();
		assertEquals("Nina", SharedPreferenceManager.getSharedInstance().getAffiliateModel().firstName);
	}

	@Test
	public void logoutEndsOnSignInForm() {
		LoginActivity login = open(LoginActivity.class, null);
		signIn(login, "friend@example.com", "friend123");
		HomeActivity home = open(HomeActivity.class, waitForStarted(HomeActivity.class));
		Menu menu = shadowOf(home).getOptionsMenu();
		// Clicking the action view of menu item 10 signs out: Home finishes, a sign-in form is
		// shown and the stored session is cleared.
		menu.findItem(10).getActionView().performClick();

		LoginActivity signIn = open(LoginActivity.class, waitForStarted(LoginActivity.class));
		assertTrue(home.isFinishing());
		assertFalse(signIn.isFinishing());
		assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals("", SharedPreferenceManager.getSharedInstance().getSessionToken());
	}

	/**
	 * Runs the screen through Robolectric's full start-up with setup and keeps its controller for
	 * teardown; a null intent opens the screen with no extras.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Waits until the app starts the given screen (from an activity or AppDelegate) and returns its intent. */
	private static Intent waitForStarted(final Class<? extends Activity> screen) {
		// The one-element array lets the anonymous Callable hand the matching intent back.
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				// Takes started intents off the queue one at a time and drops those for other
				// screens until one for the wanted screen turns up; an intent dropped here can't
				// be found by a later wait.
				while (started[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
					if (screen.getName().equals(intent.getComponent().getClassName()))
						started[0] = intent;
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** One sign-in starts one Home, whatever sign-in screens are open. */
	private static void waitForOneHome() {
		waitForStarted(HomeActivity.class);
		// After Home no further start may be left in the queue, which catches a second Home
		// started by another open sign-in screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void waitForToast(final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast that a later toast has
				// replaced does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void signIn(LoginActivity login, String email, String password) {
		type(login, R.id.email_address, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.sign_in_button).performClick();
	}

	private static ListView waitForReps(Activity choose) {
		// The list is ready once its adapter is set and the refer-code dialog has appeared.
		final ListView reps = (ListView) choose.findViewById(R.id.franchisee_listview);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reps.getAdapter() != null && ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return reps;
	}

	private static void skipReferCode() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static void enterReferCode(String code) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(code);
		// The dialog record is reset first, so the wait below sees only a dialog shown after the
		// submit, such as the prompt shown again after a bad code.
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in the queue so that waitForStarted
				// can still take it.
				return ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
	}

	private static void pickRep(ChooseFranchiseeActivity choose, ListView reps, int position) {
		// The row must be selected before choose.tv is clicked; with no row selected the same
		// click only shows the please_choose_franchisee toast.
		shadowOf(reps).performItemClick(position);
		choose.tv.performClick();
	}
}
