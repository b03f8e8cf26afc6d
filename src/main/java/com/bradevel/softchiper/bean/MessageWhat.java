package com.bradevel.softchiper.bean;

/**
 * Message codes for operation outcomes. 0 through 28 run consecutively, with success and failure
 * paired per operation. MSG_CLOSE_POPUP is 0x115C (4444), which keeps it outside that range. Each
 * value must stay distinct, because a single number identifies a single outcome, so new codes must
 * not reuse one.
 */
public interface MessageWhat {
    // 注册成功
    int MSG_REGISTER_SUCCESS = 0; // 注册成功
    // 注册失败
    int MSG_REGISTER_FAIL = 1; // 注册失败
    // 方法异常
    int MSG_FUNC_EXCPT = 2; // 方法抛异常
    // PIN码验证失败
    int MSG_PIN_VERIFY_ERROR = 3; // PIN码不正确
    // PIN码修改失败
    int MSG_PIN_MODIFY_ERROR = 4; // PIN码修改失败
    // PIN码验证成功
    int MSG_PIN_VERIFY_SUCCESS = 5; // PIN码验证成功
    // PIN码锁定
    int MSG_PIN_LOCK = 6; // PIN码被锁
    // PIN码更新
    int MSG_PIN_MODIFY_SUCCESS = 7; // PIN码修改成功
    // 加密成功
    int MSG_DATA_ENC_SUCCESS = 8; // 数据加密成功
    // 加密失败
    int MSG_DATA_ENC_FAIL = 9; // 数据加密失败
    // 解密成功
    int MSG_DATA_DEC_SUCCESS = 10; // 数据解密成功
    // 解密失败
    int MSG_DATA_DEC_FAIL = 11; // 数据解密失败
    // 签名成功
    int MSG_DATA_SIGN_SUCCESS = 12; // 数据签名成功
    // 签名失败
    int MSG_DATA_SIGN_FAIL = 13; // 数据签名失败
    // 验签成功
    int MSG_DATA_VERIFY_SUCCESS = 14; // 数据验签成功
    // 验签失败
    int MSG_DATA_VERIFY_FAIL = 15; // 数据验签失败
    // 获取部分密钥成功
    int MSG_GET_PART_KEY_SUCCESS = 16; // 向服务器请求部分密钥成功
    // 获取部分密钥失败
    int MSG_GET_PART_KEY_FAIL = 17; // 向服务器请求部分密钥失败
    // 选择文件
    int MSG_FILE_SELECT = 18; // 选择要操作的文件
    // 文件加密成功
    int MSG_FILE_ENC_SUCCESS = 19; // 文件加密成功
    // 文件加密失败
    int MSG_FILE_ENC_FAIL = 20; // 文件加密失败
    // 文件解密成功
    int MSG_FILE_DEC_SUCCESS = 21; // 文件解密成功
    // 文件解密失败
    int MSG_FILE_DEC_FAIL = 22; // 文件解密失败
    // 文件加签成功
    int MSG_FILE_SIGN_SUCCESS = 23; // 文件加签成功
    // 文件加签失败
    int MSG_FILE_SIGN_FAIL = 24; // 文件加签失败
    // 文件验签成功
    int MSG_FILE_VERIFY_SUCCESS = 25; // 文件验签成功
    // 文件验签失败
    int MSG_FILE_VERIFY_FAIL = 26; // 文件验签失败
    // 证书下载成功
    int MSG_DOWNLOAD_CERT_SUCCESS = 27; // 证书下载成功
    // 证书下载失败
    int MSG_DOWNLOAD_CERT_FAIL = 28; // 证书下载失败
    // 关闭弹出框
    int MSG_CLOSE_POPUP = 0x115C; // 关闭弹出框
}
