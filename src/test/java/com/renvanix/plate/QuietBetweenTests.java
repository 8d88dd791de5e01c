package com.renvanix.plate;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (pom.xml): after each test, waits until the app's background work has
 * ended, that is until the server stand-in's log has had no new line for a while. Robolectric runs
 * the main looper while it sets up the next test, before that test has an ActivityThread; a late
 * answer of the test before (a request thread or an image load updating its views) would lay out
 * the old views there and fail the next test. What is posted while this waits is dropped by that
 * set-up.
 */
public class QuietBetweenTests extends RunListener {

    /** How long the log must stay unchanged. */
    private static final long QUIET_MILLIS = 500;
    /** The longest wait, for background work that keeps calling. */
    private static final long MAX_MILLIS = 10000;

    @Override
    public void testFinished(Description description) throws InterruptedException {
        // The log's byte length serves as its change marker; any growth restarts the quiet period.
        long length = Start.logMark();
        long start = System.currentTimeMillis();
        long quietSince = start;
        // Ends after 500 ms without growth, or after 10 s in all even while the log keeps growing,
        // so one test never waits much past ten seconds.
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS
                && System.currentTimeMillis() - start < MAX_MILLIS) {
            // Polling every 50 ms means a new line is seen within one step.
            Thread.sleep(50);
            long now = Start.logMark();
            if (now != length) {
                length = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
