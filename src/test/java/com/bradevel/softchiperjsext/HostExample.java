package com.bradevel.softchiperjsext;

import static org.junit.Assert.assertTrue;

import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, under Robolectric: takes the plug-in's register, finds each function by its
 * full name and runs the calls of a text file, one a line: the name, then the parameters as a JSON
 * object, where "$last" stands for the return_info of the call before. Run it with
 * mvn -B test -Dtest=HostExample [-Dcalls=FILE].
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Map<String, IJsExtFuncApi> functions = new HashMap<>();

    public HostExample() {
        IJsExtFuncRegister register = new JsExfSoftChiperFuncAutoServiceRegister();
        for (IJsExtFuncApi function : register.registerJsFunc()) {
            if (function.funcName().startsWith(register.supplierPrefix()))
                functions.put(function.funcName(), function);
        }
    }

    /** Which callback came ("onSuccess" or "onFail") and its map. */
    public static class Reply {
        public String callback;
        public Map<String, String> result;
        private Thread thread;
    }

    /** Runs one function as the host does and waits for its callback. */
    public Reply call(String name, Map<String, Object> params) throws InterruptedException {
        Reply reply = new Reply();
        CountDownLatch done = new CountDownLatch(1);
        functions.get(name).run(RuntimeEnvironment.getApplication(), params, new ExtFuncCallback() {
            @Override
            public void onSuccess(Map<String, String> result) {
                answer("onSuccess", result);
            }

            @Override
            public void onFail(Map<String, String> result) {
                answer("onFail", result);
            }

            private void answer(String callback, Map<String, String> result) {
                reply.callback = callback;
                reply.result = result;
                reply.thread = Thread.currentThread();
                done.countDown();
            }
        });
        assertTrue(name + " gave no callback", done.await(60, TimeUnit.SECONDS));
        // The plug-in tears the library down after it answers: let that finish before the next call.
        while (reply.thread.getState() == Thread.State.RUNNABLE && reply.thread != Thread.currentThread())
            Thread.sleep(1);
        return reply;
    }

    @Test
    public void runCalls() throws Exception {
        String file = System.getProperty("calls", "src/test/java/com/bradevel/softchiperjsext/calls.txt");
        String last = "";
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.isBlank())
                continue;
            String[] call = line.trim().split("\\s+", 2);
            JSONObject json = new JSONObject(call.length > 1 ? call[1].replace("\"$last\"", JSONObject.quote(last)) : "{}");
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
            Reply reply = call(call[0], params);
            System.out.println(call[0] + " -> " + reply.callback + " " + reply.result);
            last = String.valueOf(reply.result.get("return_info"));
        }
    }
}
