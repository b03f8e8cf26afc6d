/*
 * String constants holding the server request paths, one per operation, all under /mcm/api/.
 */
package com.bradevel.softchiper.bean;

public interface RequestAction {
    // 请求动作：获取验证码
    String ACTION_REQUEST_CODE = "/mcm/api/getCode/";
    /**
     * Like ACTION_REQUEST_CODE, this path ends in a slash; the other paths do not.
     */
    String ACTION_REQUEST_REGISTER_STATUS = "/mcm/api/getRegisterStatus/";
    String ACTION_REGISTER = "/mcm/api/register"; // 请求动作：用户注册
    String ACTION_DOWNLOAD_CERT = "/mcm/api/downloadCertificate"; //  请求动作：证书下载
    String ACTION_MODIFY_PIN = "/mcm/api/updatePin"; // 请求动作：修改用户PIN码
    String ACTION_STOP_CERT = "/mcm/api/certCancel"; // 请求动作：证书销毁
    String ACTION_DECRYPT_DATA = "/mcm/api/decrypt"; // 请求动作：数据解密
    String ACTION_SIGN_DATA = "/mcm/api/generateSignature"; // 请求动作：数据签名
    String ACTION_UPDATE_CERT_DATE = "/mcm/api/delayCert";
    String ACTION_VERIFY_PIN = "/mcm/api/verifyPin"; // 请求动作：验证PIN码
}
