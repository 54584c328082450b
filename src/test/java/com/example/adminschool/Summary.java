package com.example.adminschool;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Prints the closing line of a test run, which the quiet test command would otherwise not show.
 */
public class Summary extends RunListener {
    @Override
    public void testRunFinished(Result result) {
        // Failures are part of the run count, so passed is run less failed. Ignored tests are
        // counted apart from both.
        int failed = result.getFailureCount();
        System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed, " + result.getIgnoreCount() + " skipped");
    }
}
