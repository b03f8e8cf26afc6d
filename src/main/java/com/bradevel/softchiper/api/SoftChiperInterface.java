package com.bradevel.softchiper.api;

import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.RegisterResult;
import com.bradevel.softchiper.bean.RegisterStatusInfo;

/**
 * 软证书接口
 */
public interface SoftChiperInterface {
    /**
     * 初始化软证书
     *
     * @param deviceId      设备号
     * @param serverAddress 服务器地址
     * @param serverPort    服务器端口
     */
    void initSoftChiper(String deviceId, String serverAddress, String serverPort);

    /**
     * 析构软证书
     */
    void destructSoftChiper();

    /**
     * 设置是否使用debug模式
     *
     * @param isDebug True=开启，False=关闭
     */
    void setDebug(boolean isDebug);

    /**
     * 获取验证码
     *
     * @param mobile           手机号码
     * @param softChiperCallback 请求结果的回调，待获取的验证码在 onSuccess 的 result 中
     */
    void getCode(String mobile, SoftChiperCallback<String> softChiperCallback);

    /**
     * 获取注册的状态信息
     *
     * @param mobile           手机号码
     * @param softChiperCallback 请求结果的回调，可选的注册状态信息在 onSuccess 的 result 中
     */
    void getRegisterStatus(String mobile, SoftChiperCallback<RegisterStatusInfo> softChiperCallback);

    /**
     * 用户注册
     *
     * @param certCn              证书使用者匹名
     * @param userName            用户名
     * @param userPassword        用户密码
     * @param softChiperCallback 请求结果的回调，设备证书编号在 onSuccess 的 result 中
     */
    void userRegister(String certCn, String userName, String userPassword,
                      SoftChiperCallback<RegisterResult> softChiperCallback);

    /**
     * 用户注册
     *
     * @param certC               证书使用者的国别，如：中国-CN
     * @param certCn              证书使用者匹名
     * @param certL               证书使用者所在地区
     * @param certO               证书使用者组织
     * @param certOu              证书使用者组织单位
     * @param certSt              证书使用者所在省市
     * @param certValidity        证书有效期，可选的参数有[90|180|360|720]
     * @param userName            用户名
     * @param userPassword        用户密码
     * @param softChiperCallback 请求结果的回调，设备证书编号在 onSuccess 的 result 中
     */
    void userRegister(String certC, String certCn, String certL,
                      String certO, String certOu, String certSt, int certValidity,
                      String userName, String userPassword,
                      SoftChiperCallback<RegisterResult> softChiperCallback);

    /**
     * 用户注册
     *
     * @param certC               证书使用者的国别，如：中国-CN
     * @param certCn              证书使用者匹名
     * @param certL               证书使用者所在地区
     * @param certO               证书使用者组织
     * @param certOu              证书使用者组织单位
     * @param certSt              证书使用者所在省市
     * @param certValidity        证书有效期，可选的参数有[90|180|360|720]
     * @param userName            用户名
     * @param userPassword        用户密码
     * @param userPhone           用户手机号码
     * @param userEmail           用户邮箱
     * @param userCode            用户验证码
     * @param softChiperCallback 请求结果的回调，设备证书编号在 onSuccess 的 result 中
     */
    void userRegister(String certC, String certCn, String certL,
                      String certO, String certOu, String certSt, int certValidity,
                      String userName, String userPassword, String userPhone,
                      String userEmail, String userCode, SoftChiperCallback<RegisterResult> softChiperCallback);

    /**
     * 证书下载，用于完成开户和证书申请的过程
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPin            证书密码
     * @param softChiperCallback 请求结果的回调，下载的证书和密钥在 onSuccess 的 result 中
     */
    void downloadCert(String deviceNo, String certPin, SoftChiperCallback<CertDownloadResult> softChiperCallback);

    /**
     * 停用证书
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPin            证书密码
     * @param softChiperCallback 请求结果的回调
     */
    void softChiperCertStop(String deviceNo, String certPin, SoftChiperCallback<Void> softChiperCallback);

    /**
     * 证书延期
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPin            证书密码
     * @param validity           证书有效期，可选的参数有[90|180|360|720]
     * @param oldSignCert        旧证书
     * @param softChiperCallback 请求结果的回调，更新后的证书和密钥在 onSuccess 的 result 中
     */
    void softChiperCertUpdate(String deviceNo, String certPin, int validity, String oldSignCert, SoftChiperCallback<CertUpdateResult> softChiperCallback);

    /**
     * 修改 PIN码
     * <p>
     * 注意：修改完PIN码后，证书的状态会被禁用，应该要重新下载证书
     * </p>
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPinOld         旧的证书密码
     * @param certPinNew         新的证书密码
     * @param softChiperCallback 请求结果的回调
     */
    void modifyPin(String deviceNo, String certPinOld, String certPinNew, SoftChiperCallback<String> softChiperCallback);

    /**
     * 验证 PIN码
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPin            证书密码
     * @param softChiperCallback 请求结果的回调
     */
    void verifyPin(String deviceNo, String certPin, SoftChiperCallback<String> softChiperCallback);

    /**
     * 数据加密
     *
     * @param deviceNo              设备编号，由用户注册接口的返回值获得
     * @param certPin               证书密码
     * @param encodeData            数据
     * @param accepterEncCertBase64 接受方加密证书
     * @param softChiperCallback    请求结果的回调，加密后的字节数组在 onSuccess 的 result 中
     */
    void softChiperDataEnc(String deviceNo, String certPin, String encodeData, String accepterEncCertBase64,
                           SoftChiperCallback<byte[]> softChiperCallback);

    /**
     * 数据解密
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param certPin            证书密码
     * @param encodeData         加密数据
     * @param encPriKeyBase64    被分割成两部分后的后半部分
     * @param softChiperCallback 请求结果的回调，解密后的字节数组在 onSuccess 的 result 中
     */
    void softChiperDataDec(String deviceNo, String certPin, String encodeData, String encPriKeyBase64, SoftChiperCallback<byte[]> softChiperCallback);

    /**
     * 数据签名
     *
     * @param deviceNo           设备编号，由用户注册接口的返回值获得
     * @param signPriKeyBase64   签名私钥被分割成两部分后的设备部分
     * @param certPin            证书密码
     * @param originalData       原始数据
     * @param softChiperCallback 请求结果的回调，签名后的字节数组在 onSuccess 的 result 中
     */
    void softChiperDataSign(String deviceNo, String signPriKeyBase64, String certPin, String originalData,
                            SoftChiperCallback<byte[]> softChiperCallback);

    /**
     * 数据验签
     *
     * @param deviceNo             设备编号，由用户注册接口的返回值获得
     * @param certPin              证书密码
     * @param signPubKeyBase64     签名证书公钥 Base64
     * @param originalData         原始数据
     * @param originalDataBitSign  原始数据的签字的Base64
     * @param softChiperCallback 请求结果的回调
     */
    void softChiperDataVerify(String deviceNo, String certPin, String signPubKeyBase64,
                              String originalData, String originalDataBitSign, SoftChiperCallback<String> softChiperCallback);
}
