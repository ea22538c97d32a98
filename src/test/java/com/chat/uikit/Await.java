package com.chat.uikit;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.image.CrashHandler;
import app.net.ResultCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Waits (running the main looper) until the stand-in server's answers have come back. The deadline is generous
 * (it costs time only when what is awaited never comes), so a slow or busy machine does not outlast it.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 0);
    }

    /** As until(condition), letting step ms of the main looper's clock pass each round (delays, animations). */
    public static void until(BooleanSupplier condition, long step) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /** Until the app's start-up thread (AppManager's: the module config, then the crash handler, last) has run. */
    public static void untilStarted() throws InterruptedException {
        until(() -> {
            java.lang.ref.Reference<?> app = ReflectionHelpers.getField(CrashHandler.getInstance(), "contextRef");
            return app != null && app.get() == RuntimeEnvironment.getApplication();
        });
    }

    /** What a request ended with: the result, or the failure's message (any of the three failure names). */
    static final class Outcome<T> implements ResultCallback<T> {
        T result;
        String failure;
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            failure = msg;
            done = true;
        }
    }

    /** Makes the request with a fresh Outcome and waits, running the main looper, for its answer. */
    static <T> Outcome<T> call(Consumer<Outcome<T>> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        request.accept(outcome);
        until(() -> outcome.done);
        return outcome;
    }
}
