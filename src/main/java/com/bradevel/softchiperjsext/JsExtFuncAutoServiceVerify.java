/*
 * Checks a signature with the public key of a signing certificate stored on the device. The
 * certificate is read from private SharedPreferences under the username, Base64-decoded and parsed
 * as X.509. Its public key is re-encoded to Base64, then passed with the PIN, sign_text and
 * sign_value to the SoftChiper verify call after initialisation. The library's result string is
 * returned with code 1000. A missing parameter map or certificate gives 1001, exceptions give
 * 1002, and other failures keep the library's code. Each result callback destroys the instance
 * after reporting.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.X509CertInfo;
import com.bradevel.softchiper.util.BASE64Decoder;
import com.bradevel.softchiper.util.BASE64Encoder;
import com.bradevel.softchiper.util.X509CertificationUtil;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 验签。注： sign_text 签名原文，公钥取自本地保存的签名证书
 */
public class JsExtFuncAutoServiceVerify implements IJsExtFuncApi {
    /**
     * Shared prefix plus the suffix "Verify", giving this handler its own name.
     */
    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "Verify";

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
        String server_address = null;
        String server_port = null;
        String pin = null;
        String userName = null;
        String signText = null;
        String signValue = null;
        // Stays null if the Context is null, which the empty check below turns into a 1001
        // failure.
        String userSignCertificate = null;
        String signCertPublicKey = null;
        String deviceUUID = null;
        try {
            Map<String, String> result = new HashMap<>();
            if (paramsData == null) {
                Log.d("HT", "Verify receive params null！");
                result.put("return_code", "1001");
                result.put("return_info", "未获取参数信息！");
                completionCallback.onFail(result);
                return;
            }
            if (paramsData.containsKey("server_address")) {
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "Verify server_address:" + server_address);
            }

            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "Verify server_port:" + server_port);
            }

            if (paramsData.containsKey("sign_value")) {
                // The signature to check, as a string. It is handed to the library as-is, with no
                // decoding here.
                signValue = (String) paramsData.get("sign_value");
                Log.d("HT", "Verify signValue:" + signValue);
            }


            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }
            if (paramsData.containsKey("username")) {
                userName = (String) paramsData.get("username");
                Log.d("HT", "Verify userName:" + userName);
            }
            if (paramsData.containsKey("sign_text")) {
                signText = (String) paramsData.get("sign_text");
                Log.d("HT", "Verify signText:" + signText);
            }

            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
                // The certificate is stored per user under username plus
                // "_get_sign_certification", and an absent entry returns "".
                userSignCertificate = preferences.getString(userName + "_get_sign_certification", "");
                deviceUUID = DevUtils.generateDeviceUUID(context);
                Log.d("HT", "Verify get device mac: " + deviceUUID);
            }


            // Without a stored certificate there is no public key to verify with, so the call
            // fails before the library is touched.
            if (TextUtils.isEmpty(userSignCertificate)) {
                Log.d("HT", "Verify sign publicKey null！");
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("return_code", "1001");
                resultMap.put("return_info", "Verify failed , Not get sign public key！");
                completionCallback.onFail(resultMap);
                return;
            }

            // Any exception thrown while decoding the stored text or parsing it as a certificate
            // is caught below and reported as 1002.
            byte[] userSignCertificateByte = new BASE64Decoder().decodeBuffer(userSignCertificate);
            X509CertInfo x509CertInfo = X509CertificationUtil.parseX509CertInfo(userSignCertificateByte);

            // The verify call takes the key as text, so the raw key bytes from the certificate are
            // turned into Base64.
            signCertPublicKey = new BASE64Encoder().encode(x509CertInfo.getPublicKey());

            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            // Setup happens after the certificate work, so a parse failure leaves no initialised
            // instance behind.
            softChiperInstance.initSoftChiper(deviceUUID, server_address, server_port);
            softChiperInstance.softChiperDataVerify(userName, pin, signCertPublicKey, signText, signValue, new SoftChiperCallback<String>() {
                @Override
                public void onSuccess(int code, String data) {
                    Log.d("HT", "Verify exec onSuccess: " + data);
                    Map<String, String> result = new HashMap<>();
                    result.put("return_code", "1000");
                    // Whatever string the library returns on success is sent as return_info next
                    // to code 1000.
                    result.put("return_info", data);
                    completionCallback.onSuccess(result);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    Log.d("HT", "Verify exec onFail: " + errorMessage);
                    Map<String, String> result = new HashMap<>();
                    // The library's failure code is passed through as text, for example 5 becomes
                    // "5".
                    result.put("return_code", code + "");
                    result.put("return_info", errorMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onExcption(int code, String exceptionMessage) {
                    Log.d("HT", "Verify exec onException: " + exceptionMessage);
                    Map<String, String> result = new HashMap<>();
                    // Uses the fixed 1002 and drops the library's code for the exception path.
                    result.put("return_code", "1002");
                    result.put("return_info", exceptionMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();
                }
            });
        } catch (Exception e) {
            // Covers failed casts, decoding or parsing, and a null returned from
            // parseX509CertInfo. The exception message, possibly null, becomes return_info.
            Map<String, String> result = new HashMap<>();
            result.put("return_code", "1002");
            result.put("return_info", e.getMessage());
            completionCallback.onFail(result);
            e.printStackTrace();
        }


    }
}
