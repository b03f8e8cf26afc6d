/*
 * Builds the JSON request bodies that a client sends to a certificate and key service over HTTP,
 * and parses the JSON replies into result beans. Every request builder writes its JSON by hand and
 * passes each string value through jsonString for quoting and escaping. Before a PIN or password
 * goes into a body, SM3EncryptPassword replaces it with its SM3 digest in Base64. The reply
 * parsers read the top-level code and message keys plus the fields of a data value, and set only
 * the keys that are present. getRequestActionUrl forms the endpoint, and getSaltFromMac derives a
 * fixed 16-character salt.
 */
package com.bradevel.softchiper.util;

import android.text.TextUtils;

import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.DecResult;
import com.bradevel.softchiper.bean.GetCodeInfo;
import com.bradevel.softchiper.bean.RegisterInfo;
import com.bradevel.softchiper.bean.RegisterResult;
import com.bradevel.softchiper.bean.RegisterStatusInfo;
import com.bradevel.softchiper.security.arithmetic.sm2.SM3Digest;

import fr.arnaudguyon.xmltojsonlib.JsonToXml;

import org.json.JSONObject;

public class MessageUtil {
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_TYPE="application/json";

    /**
     * Returns null when json is empty or when the conversion throws. A null json also returns
     * null, because the NullPointerException from isEmpty is caught by the same handler.
     */
    public static String messageJsonToXml(String json) {
        String xml = null;
        try {
            if (!json.isEmpty()) {
                JsonToXml converter=new JsonToXml.Builder(json).build();
                xml = converter.toFormattedString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    public static String getRequestActionUrl(String ip,String port,String action){
        String request=null;
        // The "http" prefix check also matches "https", so this test alone decides the branch.
        if(ip.startsWith("https")||ip.startsWith("http")){
            if(ip.endsWith("/"))
                request=ip+action.substring(1);
            else
                request=ip+action;
        }else if(!TextUtils.isEmpty(port)){
            request="http://"+ip+":"+port+action;
        }
        return request;
    }


    /**
     * Always returns exactly 16 characters: 16 zeros for a null or empty mac, otherwise the MAC
     * without colons, cut to 16 characters or right-padded with "0".
     */
    public static String getSaltFromMac(String mac){
        String salt=null;
        if(TextUtils.isEmpty(mac)){
            salt="0000000000000000";
        }else{
            if(mac.contains(":")){
                mac=mac.replace(":","");
            }
            if(mac.length()>=16){
                salt=mac.substring(0,16);
            }else{
                // For "AA:BB:CC:DD:EE:FF" the stripped value has 12 characters, so num is 4 and
                // the salt is "AABBCCDDEEFF0000".
                int num = 16-mac.length();
                StringBuffer saltBuffer=new StringBuffer();
                saltBuffer.append(mac);
                for(int i=0;i<num;i++){
                    saltBuffer.append("0");
                }
                salt=saltBuffer.toString();
            }
        }
        return salt;
    }

    /**
     * Builds the body of a decryption request; the raw pin is never sent, only its SM3 digest.
     */
    public static String decryptInfoToJsonForHttp(String userName,String pin,String data,String deviceCode){
        StringBuffer registerInfoJson=new StringBuffer();

        // CR and LF are removed so that a line-wrapped data value goes out as one unbroken string.
        // The emptiness check keeps a null data from failing here, and jsonString then sends it as
        // the text "null".
        if(!TextUtils.isEmpty(data)){
            data=data.replace("\r","");
            data=data.replace("\n","");
        }

        registerInfoJson.append("{");
        registerInfoJson.append("\"data\":"+jsonString(data)+",");
        registerInfoJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        registerInfoJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        registerInfoJson.append("\"userName\":"+jsonString(userName));
        registerInfoJson.append("}");

        return registerInfoJson.toString();
    }

    /**
     * Never returns null. Malformed or null input is caught and logged, which leaves a DecResult
     * holding only the fields set before the failure.
     */
    public static DecResult decryptResultFromJson(String message){
        DecResult decResult=new DecResult();
        try{
            JSONObject jsonObject=new JSONObject(message);
            // getInt throws if "code" cannot be read as an int, and that skips the data and
            // message keys as well.
            if(jsonObject.has("code"))
                decResult.setStateCode(jsonObject.getInt("code"));
            if (jsonObject.has("data"))
                decResult.setEncData(jsonObject.getString("data"));
            if (jsonObject.has("message"))
                decResult.setMessage(jsonObject.getString("message"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return decResult;
    }

    /**
     * sha1 is sent unchanged as hashData and desKey as tempPublicKey. The PIN digest is computed
     * first, so a null pin throws before any JSON is built.
     */
    public static String signInfoToJsonForHttp(String userName,String pin,String deviceCode,String sha1,String desKey){
        StringBuffer registerInfoJson=new StringBuffer();
        String endUserPWD = SM3EncryptPassword(pin);
        registerInfoJson.append("{");
        registerInfoJson.append("\"hashData\":"+jsonString(sha1)+",");
        registerInfoJson.append("\"userPassword\":"+jsonString(endUserPWD)+",");
        registerInfoJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        registerInfoJson.append("\"tempPublicKey\":"+jsonString(desKey)+",");
        registerInfoJson.append("\"userName\":"+jsonString(userName));
        registerInfoJson.append("}");
        return registerInfoJson.toString();
    }

    /**
     * Both the new and the old PIN are digested with the same SM3 routine, so neither PIN leaves
     * as plain text.
     */
    public static String pinModifyToJsonForHttp(String userName,String oldPin,String pin,String deviceCode){
        StringBuffer pinModifyJson=new StringBuffer();
        pinModifyJson.append("{");
        pinModifyJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        pinModifyJson.append("\"oldPassword\":"+jsonString(SM3EncryptPassword(oldPin))+",");
        pinModifyJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        pinModifyJson.append("\"userName\":"+jsonString(userName));
        pinModifyJson.append("}");
        return pinModifyJson.toString();
    }

    /**
     * Has the same shape as the PIN-change body, without oldPassword.
     */
    public static String pinVerifyToJsonForHttp(String userName,String pin,String deviceCode){
        StringBuffer pinModifyJson=new StringBuffer();
        pinModifyJson.append("{");
        pinModifyJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        pinModifyJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        pinModifyJson.append("\"userName\":"+jsonString(userName));
        pinModifyJson.append("}");
        return pinModifyJson.toString();
    }

    /**
     * devicePublicPart goes out as partialSignPublicKey; getResultForDownloadCertificate reads the
     * matching reply.
     */
    public static String downloadCertificateToJson(String userName,String pin,String deviceCode,String devicePublicPart){
        StringBuffer downJsonInfo=new StringBuffer();
        downJsonInfo.append("{");
        downJsonInfo.append("\"partialSignPublicKey\":"+jsonString(devicePublicPart)+",");
        downJsonInfo.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        downJsonInfo.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        downJsonInfo.append("\"userName\":"+jsonString(userName));
        downJsonInfo.append("}");
        return downJsonInfo.toString();
    }

    public static String certificateStopToJson(String deviceCode,String userName,String pin){
        StringBuffer registerInfoJson=new StringBuffer();
        registerInfoJson.append("{");
        registerInfoJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        registerInfoJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        registerInfoJson.append("\"userName\":"+jsonString(userName));
        registerInfoJson.append("}");

        return registerInfoJson.toString();
    }

    public static String certificateUpdateToJson(String userName,String pin,String deviceCode,int certValidity,String certNotAfter){
        StringBuffer registerInfoJson=new StringBuffer();
        registerInfoJson.append("{");
        // certValidity is written unquoted as a JSON number, while certNotAfter is a quoted
        // string.
        registerInfoJson.append("\"certValidity\":"+certValidity+",");
        registerInfoJson.append("\"certNotAfter\":"+jsonString(certNotAfter)+",");
        registerInfoJson.append("\"deviceCode\":"+jsonString(deviceCode)+",");
        registerInfoJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(pin))+",");
        registerInfoJson.append("\"userName\":"+jsonString(userName));
        registerInfoJson.append("}");

        return registerInfoJson.toString();
    }

    /**
     * Optional fields are added only when non-empty, while certCn, certValidity, userPhone, code
     * and userName are always present. The password is digested only when it is non-empty, so an
     * empty one is left out rather than hashed.
     */
    public static String registerInfoToJsonForHttp(RegisterInfo registerInfo,String deviceCode){
        StringBuffer registerInfoJson=new StringBuffer();

        // Each appended field ends with a comma, and userName is written last without one, so the
        // object stays valid whichever optional fields are skipped. userPhone and code go through
        // String.valueOf, so they are always sent as quoted strings.
        registerInfoJson.append("{");
        //国家
        if(!TextUtils.isEmpty(registerInfo.getCertC()))
            registerInfoJson.append("\"certC\":"+jsonString(registerInfo.getCertC())+",");
        //certCn
        registerInfoJson.append("\"certCn\":"+jsonString(registerInfo.getCertCn())+",");
        //用户登入密码
        if(!TextUtils.isEmpty(registerInfo.getUserPassword()))
            registerInfoJson.append("\"userPassword\":"+jsonString(SM3EncryptPassword(registerInfo.getUserPassword()))+",");
        //地区
        if(!TextUtils.isEmpty(registerInfo.getCertL()))
            registerInfoJson.append("\"certL\":"+jsonString(registerInfo.getCertL())+",");
        //Organization公司
        if(!TextUtils.isEmpty(registerInfo.getCertO()))
            registerInfoJson.append("\"certO\":"+jsonString(registerInfo.getCertO())+",");
        //部门
        if(!TextUtils.isEmpty(registerInfo.getCertOu()))
            registerInfoJson.append("\"certOu\":"+jsonString(registerInfo.getCertOu())+",");
        //省,直辖市,自治区
        if(!TextUtils.isEmpty(registerInfo.getCertSt()))
            registerInfoJson.append("\"certSt\":"+jsonString(registerInfo.getCertSt())+",");
        //证书有效期
        registerInfoJson.append("\"certValidity\":"+registerInfo.getCertValidity()+",");
        //电话号码
        registerInfoJson.append("\"userPhone\":"+jsonString(String.valueOf(registerInfo.getUserPhone()))+",");
        //验证码
        registerInfoJson.append("\"code\":"+jsonString(String.valueOf(registerInfo.getCode()))+",");
        //邮箱
        if(!TextUtils.isEmpty(registerInfo.getUserEmail()))
            registerInfoJson.append("\"userEmail\":"+jsonString(registerInfo.getUserEmail())+",");
        // The final field carries no trailing comma.
        registerInfoJson.append("\"userName\":"+jsonString(registerInfo.getUserName()));
        registerInfoJson.append("}");

        return registerInfoJson.toString();
    }

    /**
     * Returns null for a null or empty message, unlike decryptResultFromJson. Malformed JSON
     * yields a RegisterResult with whatever was set before the exception.
     */
    public static RegisterResult registerResultFromJson(String message){
        RegisterResult registerResult=null;
        try{
            if(!TextUtils.isEmpty(message)){
                registerResult=new RegisterResult();
                JSONObject jsonObject=new JSONObject(message);
                if(jsonObject.has("code"))
                    registerResult.setStatusCode(jsonObject.getInt("code"));
                if (jsonObject.has("message"))
                    registerResult.setMessage(jsonObject.getString("message"));
                if (jsonObject.has("data"))
                        registerResult.setData(jsonObject.getString("data"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return registerResult;
    }

    /**
     * Reads only code and message; any data key is ignored.
     */
    public static GetCodeInfo getCodeInfoFromJson(String message){
        GetCodeInfo codeInfo=new GetCodeInfo();
        try {
            JSONObject jsonObject=new JSONObject(message);
            if(jsonObject.has("code"))
                codeInfo.setCode(jsonObject.getInt("code"));
            if (jsonObject.has("message"))
                codeInfo.setMessage(jsonObject.getString("message"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return codeInfo;
    }

    /**
     * Returns null for empty info. Otherwise data must be a JSON object: if it is not,
     * getJSONObject throws, the certificate fields stay unset, and code and message keep their
     * values.
     */
    public static CertDownloadResult getResultForDownloadCertificate(String info){
        CertDownloadResult result=null;

        try{
            if(!TextUtils.isEmpty(info)){
                result=new CertDownloadResult();
                JSONObject jsonObject=new JSONObject(info);
                if(jsonObject.has("code"))
                    result.setStatusCode(jsonObject.getInt("code"));
                if(jsonObject.has("message"))
                    result.setMessage(jsonObject.getString("message"));
                if(jsonObject.has("data")){
                    // Reassigning jsonObject to the nested object means the following keys are
                    // looked up only inside data; partialEncPrivateKey is stored through
                    // setPartialDeviceKeyEnc.
                    jsonObject=jsonObject.getJSONObject("data");

                    if(jsonObject.has("encCertificate")){
                        result.setEncCertificate(jsonObject.getString("encCertificate"));
                    }
                    if(jsonObject.has("partialEncPrivateKey")){
                        result.setPartialDeviceKeyEnc(jsonObject.getString("partialEncPrivateKey"));
                    }
                    if(jsonObject.has("signCertificate")){
                        result.setSignCertificate(jsonObject.getString("signCertificate"));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Never returns null, because any failure, including null input, is caught. The certificates
     * come from the nested data object.
     */
    public static CertUpdateResult certificateUpdateResultFromJson(String message){
        CertUpdateResult certUpdateResult=new CertUpdateResult();

        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(message);
            if(jsonObject.has("code")){
                certUpdateResult.setCode(jsonObject.getInt("code"));
            }
            if(jsonObject.has("message")){
                certUpdateResult.setMessage(jsonObject.getString("message"));
            }
            if(jsonObject.has("data")){
                JSONObject dataObject=jsonObject.getJSONObject("data");
                if(dataObject.has("signCertificate")){
                    certUpdateResult.setSignCertificate(dataObject.getString("signCertificate"));
                }
                if(dataObject.has("encCertificate")){
                    certUpdateResult.setEncCertificate(dataObject.getString("encCertificate"));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return certUpdateResult;
    }

    /**
     * checkStatus and checkRemark are read from the nested data object and stored as given; this
     * method assigns them no meaning.
     */
    public static RegisterStatusInfo registerStatusInfoFromJson(String message){
        RegisterStatusInfo statusInfo=new RegisterStatusInfo();

        try{
            JSONObject jsonObject=new JSONObject(message);
            if(jsonObject.has("code"))
                statusInfo.setCode(jsonObject.getInt("code"));
            if(jsonObject.has("message"))
                statusInfo.setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data")){
                jsonObject=jsonObject.getJSONObject("data");
                if(jsonObject.has("checkStatus"))
                    statusInfo.setCheckStatus(jsonObject.getInt("checkStatus"));
                if(jsonObject.has("checkRemark"))
                    statusInfo.setCheckRemark(jsonObject.getString("checkRemark"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return statusInfo;
    }

    /**
     * String.valueOf turns null into the four letters null, so a null argument is sent as the JSON
     * string "null", not JSON null. quote adds the surrounding quotes and escapes quotes,
     * backslashes and control characters.
     */
    private static String jsonString(String value){
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * password must not be null, or a NullPointerException escapes to the caller. getBytes uses
     * the platform default charset, so a non-ASCII PIN digests according to that charset.
     */
    public static String SM3EncryptPassword(String password){
        SM3Digest digest = new SM3Digest();
        digest.update(password.getBytes(), 0, password.getBytes().length);
        // SM3 yields a 256-bit digest, hence the 32-byte buffer that doFinal fills from offset 0.
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);
        // Any CR or LF in the encoder's output is removed so that the digest fits on one line
        // inside a JSON string.
        return new BASE64Encoder().encode(hash).replace("\r","").replace("\n","");
    }
}
