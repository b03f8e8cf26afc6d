/*
 * Lets a test block until the library answers one of its three callbacks, then read what came
 * back. Each callback stores its fields before counting the latch down, so the values read after
 * get are visible to the test thread.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertTrue;

import com.bradevel.softchiper.api.SoftChiperCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A callback that a test waits on: which of the three came, with its code and value. */
public class Await<T> implements SoftChiperCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    public String kind;
    public int code;
    public T result;
    public String message;

    public Await<T> get() throws InterruptedException {
        // Fails after 60 seconds if no callback arrives. A second callback would overwrite the
        // fields but would not release anything new.
        assertTrue("no callback", done.await(60, TimeUnit.SECONDS));
        return this;
    }

    @Override
    public void onSuccess(int statusCode, T value) {
        kind = "success";
        code = statusCode;
        result = value;
        done.countDown();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        kind = "fail";
        code = errorCode;
        message = msg;
        done.countDown();
    }

    @Override
    public void onExcption(int errorCode, String msg) {
        kind = "exception";
        code = errorCode;
        message = msg;
        done.countDown();
    }
}
