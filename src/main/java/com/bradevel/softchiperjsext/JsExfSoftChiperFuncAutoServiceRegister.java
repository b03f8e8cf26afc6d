/*
 * Supplies the JS bridge with this package's soft-cipher functions: supplierPrefix returns the
 * shared prefix, and registerJsFunc builds a new list of ten function objects, one per operation,
 * on each call.
 */
package com.bradevel.softchiperjsext;

import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;

import java.util.ArrayList;
import java.util.List;

public class JsExfSoftChiperFuncAutoServiceRegister implements IJsExtFuncRegister {
    /**
     * Each function class copies this into its own static funcName when that class loads, e.g. the
     * prefix plus Login, so changing it afterwards does not rename functions already loaded.
     */
    public static String prefix = "ext_softchiperAutoservice_";

    @Override
    public String supplierPrefix() {
        return prefix;
    }

    @Override
    public List<IJsExtFuncApi> registerJsFunc() {
        ArrayList<IJsExtFuncApi> iJsExtFuncApiList = new ArrayList<>();
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceRegister());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceLogin());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceDownloadCert());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceSign());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceVerify());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceReadCert());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceReadDevID());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceVerifyPin());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceModifyPin());
        iJsExtFuncApiList.add(new JsExtFuncAutoServiceFormat());
        return iJsExtFuncApiList;
    }
}
