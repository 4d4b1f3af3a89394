/*
 * Robolectric tests of how the app reacts to shared notices. The first checks that the foreground
 * notice fires once a push registration id is stored and LoginActivity starts. The second checks
 * that ErrorOccuredObserver notices become toasts, and that one case opens
 * ChooseFranchiseeActivity. Errors are raised directly by raiseError, which builds the same
 * NotificationModel shape the app's requesters do, so no network is involved in the second test.
 */
package com.DalriNor.revisionenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.modules.authentication.ChooseFranchiseeActivity;
import com.DalriNor.revisionenergy.modules.authentication.LoginActivity;
import com.DalriNor.revisionenergy.observers.AppIsInForegroundObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest
{
	@Test
	public void startRegistersForPushAndRaisesForeground()
	{
		final boolean[] foreground = {false};
		// The observer is added before anything starts so the foreground notice can't be missed;
		// the one-element array lets the anonymous class set a flag the test can read.
		AppIsInForegroundObserver.getSharedInstance().addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) { foreground[0] = true; }
		});
		// Runs the main looper, for at most 20 seconds, until a non-empty registration id is
		// stored; the activity is built only after that.
		TestSupport.waitFor(() -> !SharedPreferenceManager.getSharedInstance().getGCMRegisterId().isEmpty());

		// setup() takes LoginActivity through create, start, resume and visible before the flag is
		// checked.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(foreground[0]);
	}

	@Test
	public void errorsAreToastedAndUnregisteredProviderSignInGoesToSignUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		raiseError(null, "Invalid email or password.");
		assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
		// With no request object the error is only toasted and no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		AffiliateModel emailSignIn = new AffiliateModel();
		// An affiliate without provider fields starts nothing for the not-registered message; this
		// one has a capital R, unlike the facebook case below.
		raiseError(emailSignIn, "You are not Registered yet!");
		assertNull(shadowOf(app).getNextStartedActivity());

		AffiliateModel facebookSignIn = new AffiliateModel();
		facebookSignIn.providername = "facebook";
		facebookSignIn.providerid = "100000000000001";
		// With providername and providerid set, the not-registered error opens
		// ChooseFranchiseeActivity with the affiliate under the "requestData" extra, so the
		// provider id reaches that screen.
		raiseError(facebookSignIn, "You are not registered yet!");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseFranchiseeActivity.class.getName(), next.getComponent().getClassName());
		AffiliateModel sent = next.getParcelableExtra("requestData");
		assertEquals("100000000000001", sent.providerid);
		// Only a non-empty provider name is checked here, not its exact text.
		assertFalse(sent.providername.isEmpty());
	}

	private static void raiseError(AffiliateModel request, String message)
	{
		// Puts the message into the response slot and the affiliate into the request slot, with
		// the application as context, which matches what error observers unwrap.
		ErrorModel errorModel = new ErrorModel();
		errorModel.errorMessage = message;
		ErrorOccuredObserver.getSharedInstance().raiseNotification(
				AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), request, errorModel));
	}
}
