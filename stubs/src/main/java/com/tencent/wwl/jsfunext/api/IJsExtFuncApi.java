package com.tencent.wwl.jsfunext.api;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the host app's API, which no registry serves: one function that the host offers to
 * JavaScript under its full name.
 */
public interface IJsExtFuncApi {
    String funcName();

    void run(Context context, Map<String, Object> params, ExtFuncCallback callback);

    int callbackType();
}
