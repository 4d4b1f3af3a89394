package com.DalriNor.revisionenergy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: starts the backend replacement (stubs/backend) and waits for work that
 * the app hands to other threads (Volley, OkHttp) to come back to the main looper.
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
}
