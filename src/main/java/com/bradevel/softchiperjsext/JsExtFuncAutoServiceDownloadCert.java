/*
 * Fetches a user's certificate material through the soft-cipher service and stores it on the
 * device for later functions. run reads connection settings, PIN and username from the parameter
 * map, initialises the singleton with the persisted device ID and starts an asynchronous download.
 * The callback writes signing and encryption certificates and partial device keys into preferences
 * keyed by username, where Login and ReadCert later read them. It then answers the JS caller and
 * destroys the instance, so each callback path pairs one init with one destruct.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.CertDownloadResult;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncAutoServiceDownloadCert implements IJsExtFuncApi {
    /**
     * Resolves to ext_softchiperAutoservice_DownloadCert when the class loads.
     */
    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "DownloadCert";

    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> paramsData, ExtFuncCallback completionCallback) {
        String server_address = null;
        String server_port = null;
        String device_uuid = null;
        String pin = null;
        try {
            Map<String, String> registerReturn = new HashMap<>();
            // A missing map is reported as 1001 before any other work.
            if (paramsData == null) {
                Log.d("HT", "Register receive params null！");
                registerReturn.put("return_code", "1001");
                registerReturn.put("return_info", "Invaild params error！");
                completionCallback.onFail(registerReturn);
                return;
            }
            // Each optional key is read only if present, so an absent server address or port is
            // passed on as null; a non-String value makes the cast throw, which the catch reports
            // as 1002.
            if (paramsData.containsKey("server_address")) {
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "Register server_address:" + server_address);
            }
            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "Register server_port:" + server_port);
            }
            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }
            // Read before the presence check, so a missing username is null and the stored keys
            // then begin with the literal text null.
            final String username = (String) paramsData.get("username");
            if (paramsData.containsKey("username")) {
                Log.d("HT", "Register username:" + username);
            }
            // Reuses or creates the device ID; a null context throws here and ends in the catch
            // with 1002.
            device_uuid = DevUtils.generateDeviceUUID(context);
            Log.d("HT", "Register device_uuid:" + device_uuid);
            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            // The singleton is initialised before downloadCert, and the same instance is captured
            // by the callback so that it can be destroyed afterwards.
            softChiperInstance.initSoftChiper(device_uuid, server_address, server_port);
            softChiperInstance.downloadCert(username, pin, new SoftChiperCallback<CertDownloadResult>() {

                @Override
                public void onSuccess(int code, CertDownloadResult certDownloadResult) {
                    Log.d("HT", "Register exec onSuccess: " + certDownloadResult.getMessage());
                    if (context != null) {
                        SharedPreferences prefs = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Keys are the username plus a fixed suffix, e.g. user alice gives
                        // alice_get_sign_half_private_key; Login reads this sign key, ReadCert
                        // reads the two certificates, and Format blanks all four.
                        editor.putString(username + "_get_sign_half_private_key", certDownloadResult.getPartialDeviceKeySign());
                        editor.putString(username + "_get_encrypt_half_private_key", certDownloadResult.getPartialDeviceKeyEnc());
                        // The encrypt flag is reset to false on every successful download.
                        editor.putBoolean(username + "_get_is_encrypt", false);
                        editor.putString(username + "_get_sign_certification", certDownloadResult.getSignCertificate());
                        editor.putString(username + "_get_encrypt_certification", certDownloadResult.getEncCertificate());
                        editor.apply();
                        HashMap<String, String> registerSuccessReturn = new HashMap<String, String>();
                        registerSuccessReturn.put("return_code", "1000");
                        registerSuccessReturn.put("return_info", certDownloadResult.getMessage());
                        completionCallback.onSuccess(registerSuccessReturn);
                        softChiperInstance.destructSoftChiper();
                    } else {
                        // This branch still answers through onSuccess but puts 1001 in the map, so
                        // the caller must check return_code.
                        Map<String, String> loginSuccessReturn = new HashMap<String, String>();
                        loginSuccessReturn.put("return_code", "1001");
                        loginSuccessReturn.put("return_info", "Context is Null!");
                        completionCallback.onSuccess(loginSuccessReturn);
                        softChiperInstance.destructSoftChiper();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    Log.d("HT", "Register exec onFail: " + message);
                    Map<String, String> registerFailReturn = new HashMap<String, String>();
                    // Failures pass the service's own code through as text, e.g. code 3 becomes
                    // "3"; only success uses the fixed 1000.
                    registerFailReturn.put("return_code", "" + code);
                    registerFailReturn.put("return_info", message);
                    completionCallback.onFail(registerFailReturn);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onExcption(int code, String message) {
                    Log.d("HT", "Register exec onException:" + message);
                    Map<String, String> registerExceptionReturn = new HashMap<String, String>();
                    // Service exceptions use the fixed code 1002, the same code as local
                    // exceptions in the catch below.
                    registerExceptionReturn.put("return_code", "1002");
                    registerExceptionReturn.put("return_info", message);
                    completionCallback.onFail(registerExceptionReturn);
                    softChiperInstance.destructSoftChiper();
                }
            });

        } catch (Exception e) {
            // Exceptions thrown synchronously in run, such as a failed cast or init, are reported
            // as 1002 with the exception message.
            e.printStackTrace();
            Map<String, String> registerExceptionReturn = new HashMap<String, String>();
            registerExceptionReturn.put("return_code", "1002");
            registerExceptionReturn.put("return_info", e.getMessage());
            completionCallback.onFail(registerExceptionReturn);
        }
    }

    @Override
    public int callbackType() {
        return 0;
    }
}
