package com.chat.uikit;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.net.ResultCallback;

import org.robolectric.shadows.ShadowLooper;

/** Waits (running the main looper) until the stand-in server's answers have come back. */
final class Await {
    private Await() {
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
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
        for (int i = 0; i < 500 && !outcome.done; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", outcome.done);
        return outcome;
    }
}
