/*
 * String constants naming the JSON keys for request and reply messages: head, body, deviceNo and
 * password for requests, and a second group for reply fields such as certificates, key parts,
 * codes, counts and check status.
 */
package com.bradevel.softchiper.bean;

public interface JsonNodeName {

    // =============================REQUEST_PARAMS_NODE=========================
    String NODE_HEAD = "head";
    String NODE_BODY = "body";
    String NODE_DEVICENO = "deviceNo";
    String NODE_PASSWORD = "password";

    // =============================RESPONSE_PARAMS_NODE=========================
    String NODE_ROOT = "root";
    String NODE_MESSAGE = "message";
    String NODE_DATA = "data";
    String NODE_SIGNCERTIFICATE = "signCertificate";
    String NODE_ENCCERTIFICATE = "encCertificate";
    String NODE_PARTIALDEVICEKEYENC = "partialDeviceKeyEnc";
    String NODE_PARTIALENCPRIVATEKEY = "partialEncPrivateKey";
    String NODE_SESSIONKEY = "sessionKey";
    String NODE_SIGNVALUE = "signValue";
    String NODE_CODE = "code";
    /**
     * NODE_CODE ("code") and NODE_STATUSCODE ("statusCode") are different keys, so they do not
     * match each other.
     */
    String NODE_STATUSCODE = "statusCode";
    String NODE_ENCDATA = "encData";
    String NODE_COUNT = "count";
    String NODE_CHECKSTATUS = "checkStatus";
    String NODE_CHECKREMARK = "checkRemark";
}
