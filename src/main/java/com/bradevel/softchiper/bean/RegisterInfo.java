/*
 * Mutable, serializable bundle of the inputs for a user registration: the certificate subject
 * parts (country, common name, locality, organisation, unit, state), the validity period, and the
 * user's name, password, phone, email and verification code. It holds the same set of values as
 * the longest userRegister overload in SoftChiperInterface. Each field has a plain getter and
 * setter that stores or returns the reference as given, with no validation, trimming or
 * defaulting.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    /**
     * 国家
     */
    private String certC;
    /**
     * 证书用户
     */
    private String certCn;
    /**
     * 区
     */
    private String certL;
    /**
     * 组织
     */
    private String certO;
    /**
     * 单位
     */
    private String certOu;
    /**
     * 省市
     */
    private String certSt;
    /**
     * 有效期
     */
    private int certValidity;
    /**
     * 验证码
     */
    private String code;
    /**
     * 用户邮箱
     */
    private String userEmail;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户密码
     */
    private String userPassword;
    /**
     * 用户手机
     */
    private String userPhone;

    public String getCertC() {
        return certC;
    }

    public String getCertCn() {
        return certCn;
    }

    public String getCertL() {
        return certL;
    }

    public String getCertO() {
        return certO;
    }

    public String getCertOu() {
        return certOu;
    }

    public String getCertSt() {
        return certSt;
    }

    /**
     * Returns 0 when the validity was never set, since the int field has no initialiser.
     */
    public int getCertValidity() {
        return certValidity;
    }

    public String getCode() {
        return code;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setCertC(String certC) {
        this.certC = certC;
    }

    public void setCertCn(String certCn) {
        this.certCn = certCn;
    }

    public void setCertL(String certL) {
        this.certL = certL;
    }

    public void setCertO(String certO) {
        this.certO = certO;
    }

    public void setCertOu(String certOu) {
        this.certOu = certOu;
    }

    public void setCertSt(String certSt) {
        this.certSt = certSt;
    }

    /**
     * The register API documents 90, 180, 360 and 720 as the choices, but this setter accepts any
     * int, including 0 or negatives.
     */
    public void setCertValidity(int certValidity) {
        this.certValidity = certValidity;
    }

    /**
     * code is the user's verification code, so it is a String, unlike the int code fields in the
     * result classes.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserPhone(String userPhone) {
        // Every setter stores its argument unchanged, so null is kept and the matching getter
        // later returns null.
        this.userPhone = userPhone;
    }
}
