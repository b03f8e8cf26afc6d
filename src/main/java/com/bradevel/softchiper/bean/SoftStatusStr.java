package com.bradevel.softchiper.bean;

/**
 * 软证书错误信息列表
 */
public interface SoftStatusStr {
    String ERR_REGISTER = "注册失败！"; // 设备注册失败
    String ERR_FUNCION_EXCEPTION = "功能异常！"; // 功能异常
    String ERR_DECRY_FAILED = "解密失败！"; // 数据解密失败
    /**
     * {1} and {2} are filled in by the caller, e.g. with "PIN码错误" and 3 this reads
     * "PIN码错误，剩余3次尝试机会！".
     */
    String RETURN_PIN_ERROR_INFO = "{1}，剩余{2}次尝试机会！"; // 提示验证PIN码失败
    String RETURN_MESSAGE_AND_CODE = "状态码：{1}，{2}"; // 状态码
    String ERR_ENCRYPT = "数据加密失败！"; // 数据加密失败
    String ERR_UNKOWN = "未知错误！"; // 未知错误
    String ERR_SIGN_FAILED = "数据签名失败！"; // 数据签名失败
    String ERR_VERIFY_FAILED = "数据验签失败！"; // 数据验签失败
    String DATA_VERIFY_SUCCESS = "数据验签成功！"; // 数据验签成功
    String ERR_SERVER_NO_RESPONSE = "服务端无响应！"; // 服务端无响应
    String ERR_PARAMS_INVALID = "参数错误！"; // 参数错误
    String ERR_SERVER_CONFIGURE = "服务端配置错误！"; // 服务端配置错误
}
