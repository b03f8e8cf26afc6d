package com.tencent.wwl.jsfunext.api;

import java.util.List;

/**
 * Stand-in for the host app's API, which no registry serves: what a plug-in hands the host, the
 * prefix of its function names and the functions.
 */
public interface IJsExtFuncRegister {
    String supplierPrefix();

    List<IJsExtFuncApi> registerJsFunc();
}
