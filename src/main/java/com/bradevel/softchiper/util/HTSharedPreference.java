/*
 * Saves and reads registration state, user certificates, CN, private key parts and the server
 * address and port in the app's default SharedPreferences, one fixed key per value. Each save
 * opens an editor and calls apply, so the new value is visible to later reads on this preferences
 * object at once while the disk write happens in the background. Each getter returns a default
 * when its key has never been saved.
 */
package com.bradevel.softchiper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @description: SharedPreferences操作类，共享参数封装类
 **/
public class HTSharedPreference {

    /**
     * Public, so callers can read or edit the same preferences directly, outside these keys.
     */
    public SharedPreferences preferences;

    public HTSharedPreference(Context context) {
        // Default preferences are one store per app, so every instance of this class and any other
        // code using them share these keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // 是否已注册
    public void saveIsRegister(int isRegister) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("soft_user_is_register", isRegister).apply();
    }
    public int getIsRegister() {
        // Returns -1 until saveIsRegister has stored a value.
        return preferences.getInt("soft_user_is_register", -1);
    }


    // 用户注册信息
    public void saveUserRegisterInfo(String registerInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_register_info", registerInfo).apply();
    }
    public String getUserRegisterInfo() {
        // The empty-string default means a missing value and a saved empty string look the same to
        // callers.
        return preferences.getString("soft_user_register_info", "");
    }

    // 用户签名证书
    public void saveUserSignCertificate(String certificate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_sign_certificate", certificate).apply();
    }
    public String getUserSignCertificate() {
        return preferences.getString("soft_user_sign_certificate", "");
    }

    // 用户加密证书
    public void saveUserEncCertificate(String certificate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_enc_certificate", certificate).apply();
    }
    public String getUserEncCertificate() {
        return preferences.getString("soft_user_enc_certificate", "");
    }

    // 用户证书CN
    public void saveUserCertCn(String userCn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_cert_cn", userCn).apply();
    }
    public String getUserCertCn() {
        return preferences.getString("soft_user_cert_cn", "");
    }

    // 设备签名私钥部分
    public void saveUserSignPrivatePartKey(String privatePartKey) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_sign_private_part_key", privatePartKey).apply();
    }
    /**
     * Reads the key written by saveUserSignPrivatePartKey despite the different name.
     */
    public String getUserSignPartPrivateKey() {
        return preferences.getString("soft_user_sign_private_part_key", "");
    }

    // 设备加密私钥部分
    public void saveUserEncPrivatePartKey(String privatePartKey) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_user_enc_private_part_key", privatePartKey).apply();
    }
    /**
     * Pairs with saveUserEncPrivatePartKey; both use the same key.
     */
    public String getUserPartialDeviceKeyEnc() {
        return preferences.getString("soft_user_enc_private_part_key", "");
    }

    // 服务器地址
    public void savServerAddress(String address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("soft_server_address", address).apply();
    }
    public String getServerAddress() {
        return preferences.getString("soft_server_address", "");
    }

    // 服务器端口
    public void saveServerPort(String port) {
        SharedPreferences.Editor editor = preferences.edit();
        // The port is kept as a string and not checked or parsed here.
        editor.putString("soft_server_port", port).apply();
    }
    public String getServerPort() {
        return preferences.getString("soft_server_port", "");
    }
}
