/*
 * Checks SoftChiperApi's guards without a server. Calls made before initSoftChiper fail with code
 * 12, calls with an empty required field after init fail with code 8, and no two SoftChiperCode
 * constants may share a value.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.RegisterResult;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    @Test
    public void serverCallsAnswer12BeforeInitAnd8OnAnEmptyField() throws Exception {
        SoftChiperInterface api = SoftChiperApi.getInstance();
        // Destroys any instance left by an earlier test, so the next getInstance starts
        // uninitialised.
        api.destructSoftChiper();
        api = SoftChiperApi.getInstance();
        Await<String> code = new Await<>();
        api.getCode("13800000000", code);
        assertEquals(12, code.get().code);
        Await<RegisterResult> register = new Await<>();
        api.userRegister("cn", "user", "pin", register);
        assertEquals(12, register.get().code);

        // Port 1 on localhost is not expected to be contacted, because both calls should stop at
        // the empty-field check.
        api.initSoftChiper("device", "127.0.0.1", "1");
        Await<String> empty = new Await<>();
        api.getCode("", empty);
        assertEquals("fail", empty.get().kind);
        assertEquals(8, empty.code);
        Await<RegisterResult> noCn = new Await<>();
        api.userRegister("", "user", "pin", noCn);
        assertEquals(8, noCn.get().code);
    }

    @Test
    public void eachCodeHasItsOwnValue() throws Exception {
        Set<Integer> values = new HashSet<>();
        for (Field code : SoftChiperCode.class.getFields())
            assertTrue(code.getName(), values.add(code.getInt(null)));
    }
}
