package com.DalriNor.revisionenergy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.LoginRequestObserver;
import com.DalriNor.revisionenergy.observers.LoginSuccessfulObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: starts the backend replacement (stubs/backend), waits for work that
 * the app hands to other threads (Volley, OkHttp) to come back to the main looper, and raises a
 * request observer as the screens do and waits for its answer.
 */
public final class TestSupport
{
    private static final long TIMEOUT_MS = 20000;

    private TestSupport() {}

    public static void startBackend()
    {
        partnerbackend.PartnerBackend.start();
    }

    /** Runs the main looper until the condition holds; fails the test after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition)
    {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try
        {
            while (System.currentTimeMillis() < end)
            {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(20);
            }
        } catch (Exception e)
        {
            throw new AssertionError(e);
        }
        fail("condition not met in " + TIMEOUT_MS + " ms");
    }

    /** Raises the request and returns the notice of the expected observer; fails on an error notice. */
    public static NotificationModel answer(Observable expected, Runnable raise)
    {
        final Object[] notice = new Object[2];
        Observer observer = (observable, data) -> { notice[0] = observable; notice[1] = data; };
        expected.addObserver(observer);
        ErrorOccuredObserver.getSharedInstance().addObserver(observer);
        try
        {
            raise.run();
            waitFor(() -> notice[0] != null);
        } finally
        {
            expected.deleteObserver(observer);
            ErrorOccuredObserver.getSharedInstance().deleteObserver(observer);
        }
        if (notice[0] != expected)
            fail(((ErrorModel) AppUtility.getResponseDataFromNotification(notice[1])).errorMessage);
        return (NotificationModel) notice[1];
    }

    public static NotificationModel request(Object model)
    {
        return AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), model, null);
    }

    /** Signs in through the login webservice and returns the signed-in affiliate. */
    public static AffiliateModel login(String email, String password)
    {
        AffiliateModel affiliateModel = new AffiliateModel();
        affiliateModel.emailAddress = email;
        affiliateModel.password = password;
        return (AffiliateModel) answer(LoginSuccessfulObserver.getSharedInstance(),
                () -> LoginRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;
    }
}
