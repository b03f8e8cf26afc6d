package com.tencent.wwl.jsfunext.api;

import java.util.Map;

/**
 * Stand-in for the host app's API, which no registry serves: how a function answers its JavaScript
 * caller.
 */
public interface ExtFuncCallback {
    void onSuccess(Map<String, String> result);

    void onFail(Map<String, String> result);
}
