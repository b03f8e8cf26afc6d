/*
 * Mutable, serializable description of one X.509 certificate: its Base64 form, the subject common
 * name and DN, issuer, serial number, start and end dates as strings, raw public key bytes, the
 * application and container it belongs to, and whether it is a signing certificate. Fields are
 * filled through setters and read back unchanged.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class X509CertInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets objects serialized earlier still be read while the fields stay
     * compatible; changing the number makes those earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 735943447560631676L;
    private String base64Info;
    /**
     * 证书用户匹名
     */
    private String CN;
    private String certTheirApplication; // 应用
    private String certTheirContainer; // 所在容器
    private String endDate; // 证书过期时间
    private String issuer; // 证书发布者
    private byte[] publicKey; // 证书公钥
    private String serialNum; // 证书序列号
    /**
     * Defaults to false, so a certificate counts as non-signing until setSign(true) is called.
     */
    private boolean isSign = false; // 是否为签名
    private String startDate; // 证书生效时间
    private String subjectDN;

    public String getBase64Info() {
        return base64Info;
    }

    public String getCN() {
        return CN;
    }

    public String getCertTheirApplication() {
        return certTheirApplication;
    }

    public String getCertTheirContainer() {
        return certTheirContainer;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIssuer() {
        return issuer;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to it also shows in this
     * object.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setBase64Info(String base64Info) {
        this.base64Info = base64Info;
    }

    public void setCN(String cN) {
        CN = cN;
    }

    public void setCertTheirApplication(String certTheirApplication) {
        this.certTheirApplication = certTheirApplication;
    }

    public void setCertTheirContainer(String certTheirContainer) {
        this.certTheirContainer = certTheirContainer;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array also change the stored
     * key.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }
}
