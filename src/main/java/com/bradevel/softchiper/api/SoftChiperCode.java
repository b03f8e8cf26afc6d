package com.bradevel.softchiper.api;

/**
 * 状态码 和 错误码接口说明
 */
public interface SoftChiperCode {
    /**
     * 软证书功能错误码列表
     */
    int soft_success = 1000; // 软证书服务成功
    /**
     * Codes in this group arrive as the errorCode of onFail or onExcption. The soft_server_* codes
     * below arrive as the statusCode of onSuccess, as SoftChiperCallback documents. Values here
     * are not ordered by meaning, so test each one by name rather than by range.
     */
    int soft_user_info_error = 1; // 用户信息错误
    int soft_invalid_param_error = 8; // 操作失败：错误的传入参数
    int soft_func_excption = 9; // 操作失败：出现异常
    int soft_unkown_error = 10; // 操作失败：未知错误
    int soft_server_xml_error = 16; // 操作失败：服务端返回数据格式错误
    int soft_server_no_response = 17; // 操作失败：服务端无响应
    int soft_data_dec_error = 18; // 数据解密失败
    int soft_data_sign_error = 14; // 数据签名失败
    int soft_data_verify_error = 19; // 数据验签失败
    int soft_server_config_error = 12; // 服务配置错误
    int soft_pin_lock_error = 1011; // PIN 码错误次数太多，已被锁定，请联系系统管理员
    int getSoft_server_user_forbidden_2_code = 2022; // 该手机号已被禁用
    int soft_server_device_no_cert_code = 2023; // 该设备无证书
    int soft_dev_no_exist = 1021; // 设备不存在
    int soft_pin_error = 1022; // PIN码错误
    /**
     * 状态码列表 注：该列表中的code包含两部分：第一部分为rest规范列表，包含小于500以下的数值；另一部分为自定义的错误码，包含2000以上的数值。
     */
    int soft_server_success_code = 200; // 服务端返回成功
    /**
     * 500 is the REST-style server exception code. Codes from 2001 on are custom codes.
     */
    int soft_server_reponse_execpation_code = 500; // 服务端返回异常
    int soft_server_lack_params_code = 1001; // 缺少参数
    int soft_server_usernmae_null_code = 2001; // 用户名为空
    int soft_server_device_mac_null_code = 2002; // 设备MAC为空
    int soft_server_common_name_null_code = 2003; // commonname为空
    int soft_server_cert_reponse_error_code = 2004; // 服务端证书请求返回值错误
    int soft_server_generate_sign_error_code = 2005; // 服务端生成签名错误
    int soft_server_user_not_exits_code = 2006; // 用户不存在
    int soft_server_sign_public_key_null_code = 2007; // 签名公钥为空
    int soft_server_validity_null_code = 2008; // 证书有效期为空
    int soft_server_generate_encrypt_key_error_code = 2009; // 生成加密秘钥错误
    int soft_server_user_pin_error_code = 2010; // 用户PIN错误
    int soft_server_user_pin_lock_code = 2011; // 用户下载证书pin错误次数超过限制，现已被锁定
    int soft_server_user_exits_code = 2012; // 用户已经注册
    int soft_server_invalid_auth_code = 2013; // 无效的认证信息，或为空
    int soft_server_mobile_illegal_code = 2014; // 非法手机号
    int soft_server_mobile_registed_code = 2015; // 手机号码已经存在
    int soft_server_user_audit_code = 2016; // 用户未审核
    int soft_server_user_forbidden_code = 2017; // 用户已经被禁用
    int soft_server_part_sign_public_key_illegal_code = 2018; // 签名公钥不合法
    int soft_server_user_reject_code = 2019; // 用户审核拒绝
    int soft_server_generate_sign_keypair_error_code = 2024; // 数据签名密钥生成错误
    int soft_server_decrypt_error_code = 2020; // 数据解密错误
    int soft_server_cert_not_update_code = 2021; // 未能调用更新证书接口
}
