/*
 * Returns one of the certificates that DownloadCert stored for a user, without contacting any
 * service. run checks the username, picks the encryption or the signing certificate by certtype
 * and reads it from the private preferences file. The answer is delivered synchronously through
 * completionCallback.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncAutoServiceReadCert implements IJsExtFuncApi {

    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "ReadCert";

    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> params, ExtFuncCallback completionCallback) {
        try {
            String username = null;
            // Defaults to the encryption certificate when certtype is not sent.
            String certType = "0";
            Map<String, String> loginReadReturn = new HashMap<>();
            if (params == null) {
                Log.d("HT", "ReadCert receive params null！");
                loginReadReturn.put("return_code", "1001");
                loginReadReturn.put("return_info", "Invaild params error！");
                completionCallback.onFail(loginReadReturn);
                return;
            }
            if (params.containsKey("username")) {
                username = (String) params.get("username");
                Log.d("HT", "ReadCert receive userName: " + username);
            }
            if (params.containsKey("certtype")) {
                certType = (String) params.get("certtype");
                Log.d("HT", "ReadCert receive certType: " + certType);
            }
            // Checked after parsing, so both an absent and an empty username fail with 1001 before
            // preferences are touched.
            if (TextUtils.isEmpty(username)) {
                Log.d("HT", "ReadCert receive username null！");
                loginReadReturn.put("return_code", "1001");
                loginReadReturn.put("return_info", "Invaild username params error！");
                completionCallback.onFail(loginReadReturn);
                return;
            }
            if (context != null) {
                // A certtype sent as null or empty also falls back to "0".
                if (TextUtils.isEmpty(certType)) {
                    certType = "0";
                }
                String userCertificate;
                SharedPreferences prefs = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
                // Only "0" selects the encryption certificate; any other value, e.g. "1" or
                // "sign", selects the signing certificate.
                if ("0".equals(certType)) {
                    userCertificate = prefs.getString(username + "_get_encrypt_certification", "");

                } else {
                    userCertificate = prefs.getString(username + "_get_sign_certification", "");
                }
                // An empty stored value, as after Format or before any download, is reported as
                // 1001 No Cert.
                if (TextUtils.isEmpty(userCertificate)) {
                    Log.d("HT", "ReadCert Result Cert Null！");
                    loginReadReturn.put("return_code", "1001");
                    loginReadReturn.put("return_info", "No Cert！");
                    completionCallback.onFail(loginReadReturn);
                    return;
                }
                loginReadReturn.put("return_code", "1000");
                loginReadReturn.put("return_info", userCertificate);
                completionCallback.onSuccess(loginReadReturn);

            } else {
                // A null context is code 1003, distinct from the parameter errors above.
                loginReadReturn.put("return_code", "1003");
                loginReadReturn.put("return_info", "ReadCert failed , The context is Null");
                completionCallback.onFail(loginReadReturn);
            }
        } catch (Exception e) {
            Map<String, String> loginParamsReturn = new HashMap<>();
            loginParamsReturn.put("return_code", "1002");
            loginParamsReturn.put("return_info", e.getMessage());
            completionCallback.onFail(loginParamsReturn);
            e.printStackTrace();
        }
    }

    @Override
    public int callbackType() {
        return 0;
    }
}
