package com.bradevel.softchiper.api;

/**
 * 软证书回调接口原型
 *
 * @param <T> 成功回调返回的结果类型
 */
public interface SoftChiperCallback<T> {
    /**
     * 成功回调
     *
     * @param statusCode 状态码，参照 SoftChiperCode 中 soft_server_xxx_code 的说明
     * @param result     返回信息，参照具体的 xxxResult 类说明
     */
    void onSuccess(int statusCode, T result);

    /**
     * 失败回调
     *
     * @param errorCode 错误码，参照 SoftChiperCode 中 soft_xxx 的说明
     * @param message   错误信息
     */
    void onFail(int errorCode, String message);

    /**
     * 异常回调
     *
     * @param errorCode 错误码，参照 SoftChiperCode 中 soft_xxx 的说明
     * @param message   错误信息
     */
    void onExcption(int errorCode, String message);
}
