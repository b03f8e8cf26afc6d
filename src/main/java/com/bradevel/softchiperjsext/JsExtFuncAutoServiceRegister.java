/*
 * Runs the registration request as an extension function: it reads server_address, server_port,
 * cn, pin and username from the parameter map, derives a device UUID, initialises the shared
 * SoftChiper instance and asks it to register the user. Every result goes to completionCallback as
 * a map holding return_code and return_info, where 1000 marks success, 1001 a missing parameter
 * map and 1002 an exception. Any other failure carries the library's own code. The instance must
 * be initialised before userRegister, and each of the three result callbacks tears it down after
 * reporting.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.RegisterResult;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 **/
public class JsExtFuncAutoServiceRegister implements IJsExtFuncApi {
    /**
     * Shared prefix plus the suffix "Register", so this handler's name differs from the Sign,
     * Verify and VerifyPin handlers only by that suffix.
     */
    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "Register";

    @Override
    public int callbackType() {
        return 0;
    }

    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> paramsData, final ExtFuncCallback completionCallback) {
        // Each value stays null unless its key is present, and a null is passed on unchanged to
        // initSoftChiper or userRegister.
        String server_address = null;
        String server_port = null;
        String device_uuid = null;
        String cn = null;
        String pin = null;
        String username = null;
        try {
            Map<String, String> result = new HashMap<>();
            // Without a parameter map nothing can be read, so the request fails at once with 1001
            // and the library is never initialised.
            if (paramsData == null) {
                Log.d("HT", "Register receive params null！");
                result.put("return_code", "1001");
                result.put("return_info", "未获取参数信息！");
                completionCallback.onFail(result);
                return;
            }

            if (paramsData.containsKey("server_address")) {
                // A value that is not a String makes this cast throw ClassCastException, which the
                // catch at the end reports as 1002.
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "Register server_address:" + server_address);
            }

            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "Register server_port:" + server_port);
            }

            if (paramsData.containsKey("cn")) {
                cn = (String) paramsData.get("cn");
                Log.d("HT", "Register cn:" + cn);
            }

            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }
            if (paramsData.containsKey("username")) {
                username = (String) paramsData.get("username");
                Log.d("HT", "Register username:" + username);
            }

            // The UUID comes from the Context, not from the caller, and identifies the device to
            // initSoftChiper.
            device_uuid = DevUtils.generateDeviceUUID(context);
            Log.d("HT", "Register device_uuid:" + device_uuid);


            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            // Configures the instance with device and server before any user call, because the
            // registration below relies on that setup.
            softChiperInstance.initSoftChiper(device_uuid, server_address, server_port);

            // The outcome arrives through exactly one of the callback methods below, each of which
            // builds its own result map for completionCallback.
            softChiperInstance.userRegister(cn, username, pin, new SoftChiperCallback<RegisterResult>() {
                @Override
                public void onSuccess(int code, RegisterResult data) {
                    Log.d("HT", "Register exec onSuccess: " + data.getMessage());
                    Map<String, String> result = new HashMap<>();
                    result.put("return_code", "1000");
                    result.put("return_info", data.getMessage());
                    completionCallback.onSuccess(result);
                    // Tear-down runs after the host has been told the result, so the message read
                    // from data is already copied into the map.
                    softChiperInstance.destructSoftChiper();

                }

                @Override
                public void onFail(int code, String errorMessage) {
                    Log.d("HT", "Register exec onFail: " + errorMessage);
                    Map<String, String> result = new HashMap<>();
                    // The library's failure code is turned into text by concatenation, so a code
                    // of 5 is sent as "5".
                    result.put("return_code", "" + code);
                    result.put("return_info", errorMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();

                }

                @Override
                public void onExcption(int code, String exceptionMessage) {
                    Log.d("HT", "Register exec onException:" + exceptionMessage);
                    Map<String, String> result = new HashMap<>();
                    // The library's exception code is dropped in favour of the fixed 1002, so the
                    // host sees the same code as for a local exception.
                    result.put("return_code", "1002");
                    result.put("return_info", exceptionMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached if any step before the callback throws. Here the instance is not destroyed,
            // and the exception message, possibly null, becomes return_info.
            Map<String, String> result = new HashMap<>();
            result.put("return_code", "1002");
            result.put("return_info", e.getMessage());
            completionCallback.onFail(result);
        }


    }
}
