package com.elvivo.yzg;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The crash library that the app registers at start ends the process on an uncaught exception
 * unless a handler was set before it; in tests that process is the whole test run. Set first, this
 * one prints the exception as the JVM would, and the crash library hands on to it.
 */
public class BackgroundErrors extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("Uncaught in " + thread.getName() + ":");
            error.printStackTrace();
        });
    }
}
