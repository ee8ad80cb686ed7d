/*
 * Static helpers shared by the Robolectric tests. They poll the main looper while other threads
 * finish, read and count ShadowLog messages by tag, and detect System.exit without ending the test
 * JVM. exits installs a process-wide SecurityManager for the length of one action and clears it
 * afterwards, replacing any manager set before.
 */
package com.obsalio.x3dgame.jh669;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Waits for work that runs off the main thread, reads logs, and traps System.exit. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because looper time is simulated and does not advance
        // while background threads work.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in 10 s");
            }
            // Each pass runs posted main-thread work, then sleeps 20 ms to give background threads
            // real time; about 500 passes fit before the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every message logged under the tag, one a line. */
    public static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message gets its own line, so contains can match a whole message or part of
            // one.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Times a message that starts as given was logged under the tag. */
    public static long count(String tag, String start) {
        // A prefix match: counting a short start also counts longer messages that begin with the
        // same text.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    /** Runs the action and answers whether it called System.exit, which is stopped. */
    public static boolean exits(Runnable action) {
        SecurityManager trap = new SecurityManager() {
            // Every other permission check is allowed, so the action runs as usual under this
            // manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit from ending the JVM. The message begins with
                // exit so the catch below can recognise it.
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(trap);
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The exception may arrive wrapped, for example by the looper running a posted task,
            // so the whole cause chain is walked.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof SecurityException && String.valueOf(cause.getMessage()).startsWith("exit")) {
                    return true;
                }
            }
            // Any other runtime exception propagates unchanged; Errors are not caught at all.
            throw e;
        } finally {
            // The manager is always removed, even when the action throws.
            System.setSecurityManager(null);
        }
    }
}
