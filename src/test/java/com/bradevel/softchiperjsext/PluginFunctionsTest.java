/*
 * Runs each plug-in function through HostExample against a CertServer started on a free loopback
 * port before every test and stopped after it. HostExample looks each function up by its full name
 * in the plug-in's register and waits for its callback. Most tests first register a user and
 * download certificates, then call the function under test. They check the callback kind,
 * return_code and return_info, including codes the server sends (2012 duplicate user, 2006 unknown
 * user, 2010 wrong PIN).
 */
package com.bradevel.softchiperjsext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bradevel.softchiper.bean.X509CertInfo;
import com.bradevel.softchiper.util.BASE64Decoder;
import com.bradevel.softchiper.util.X509CertificationUtil;

import java.util.HashMap;
import java.util.Map;

import mcmserver.CertServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each plug-in function, found through registerJsFunc() and run as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class PluginFunctionsTest {
    /**
     * A new server per test, so users, PIN failure counts and keys never carry over between tests.
     */
    private CertServer server;
    /**
     * JUnit makes a new instance for each test, so the function map is built again each time.
     */
    private final HostExample host = new HostExample();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which call() reads back through getPort.
        server = new CertServer(0);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Calls ext_softchiperAutoservice_NAME with the server's address and the given key, value pairs. */
    private HostExample.Reply call(String name, String... pairs) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Every call carries the same address and port, so all functions reach this test's server.
        params.put("server_address", "127.0.0.1");
        params.put("server_port", String.valueOf(server.getPort()));
        // Pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2)
            params.put(pairs[i], pairs[i + 1]);
        // For example, call("Sign", ...) runs the function named prefix + "Sign".
        return host.call(JsExfSoftChiperFuncAutoServiceRegister.prefix + name, params);
    }

    private void registerAndDownload(String user) throws Exception {
        // The cn value "CN " + user is what readCert later expects as the certificate's CN.
        assertEquals("1000", call("Register", "cn", "CN " + user, "username", user, "pin", "1234").result.get("return_code"));
        // DownloadCert has to follow Register, since an unknown user gets 2006.
        assertEquals("1000", call("DownloadCert", "username", user, "pin", "1234").result.get("return_code"));
    }

    private String sign(String name, String user, String text) throws Exception {
        HostExample.Reply signed = call(name, "username", user, "pin", "1234", "sign_text", text);
        assertEquals("onSuccess", signed.callback);
        String signature = signed.result.get("return_info");
        // Login and Sign must each give exactly 64 bytes after Base64 decoding.
        assertEquals(64, new BASE64Decoder().decodeBuffer(signature).length);
        return signature;
    }

    @Test
    public void registerAnswersTheServersMessage() throws Exception {
        HostExample.Reply registered = call("Register", "cn", "Alice", "username", "alice", "pin", "1234");
        assertEquals("onSuccess", registered.callback);
        // The server's register message comes back unchanged as return_info.
        assertEquals("注册成功", registered.result.get("return_info"));
        HostExample.Reply again = call("Register", "cn", "Alice", "username", "alice", "pin", "1234");
        assertEquals("onFail", again.callback);
        // Registering the same name again: the server answers 2012, and the plug-in passes that
        // code through in onFail.
        assertEquals("2012", again.result.get("return_code"));
    }

    @Test
    public void downloadCertFailsForAnUnknownUserAndPassesForARegisteredOne() throws Exception {
        // No Register first, so the server's user lookup fails with 2006.
        assertEquals("2006", call("DownloadCert", "username", "nobody", "pin", "1234").result.get("return_code"));
        registerAndDownload("bob");
    }

    @Test
    public void readCertGivesEachTypeAndNeedsAUser() throws Exception {
        registerAndDownload("carol");
        String enc = call("ReadCert", "username", "carol", "certtype", "0").result.get("return_info");
        String sign = call("ReadCert", "username", "carol", "certtype", "1").result.get("return_info");
        // The two types must give different certificates. Type 1 is then parsed, and its CN must
        // match the cn sent at Register.
        assertNotEquals(enc, sign);
        X509CertInfo info = X509CertificationUtil.parseX509CertInfo(new BASE64Decoder().decodeBuffer(sign));
        assertEquals("CN carol", info.getCN());
        // Without a username the call must fail with 1001.
        HostExample.Reply noUser = call("ReadCert", "certtype", "1");
        assertEquals("onFail", noUser.callback);
        assertEquals("1001", noUser.result.get("return_code"));
    }

    @Test
    public void readDevIdKeepsTheSameId() throws Exception {
        String id = call("ReadDevID").result.get("return_info");
        // The id must be 36 characters long and stay the same on a second call within one test.
        assertEquals(36, id.length());
        assertEquals(id, call("ReadDevID").result.get("return_info"));
    }

    @Test
    public void loginAndSignGiveASignature() throws Exception {
        registerAndDownload("dave");
        // Both are checked the same way: onSuccess and a 64-byte signature.
        sign("Login", "dave", "login");
        sign("Sign", "dave", "hello");
    }

    @Test
    public void verifyPassesForTheSignedTextOnly() throws Exception {
        registerAndDownload("erin");
        String signature = sign("Sign", "erin", "hello");
        HostExample.Reply same = call("Verify", "username", "erin", "pin", "1234", "sign_text", "hello", "sign_value", signature);
        assertEquals("1000", same.result.get("return_code"));
        HostExample.Reply other = call("Verify", "username", "erin", "pin", "1234", "sign_text", "hullo", "sign_value", signature);
        // One changed letter with the same signature must fail verification with 19.
        assertEquals("19", other.result.get("return_code"));
    }

    @Test
    public void verifyPinReportsAttemptsLeft() throws Exception {
        registerAndDownload("fay");
        // A correct PIN resets the server's failure count to 0 first.
        assertEquals("onSuccess", call("VerifyPin", "username", "fay", "pin", "1234").callback);
        HostExample.Reply wrong = call("VerifyPin", "username", "fay", "pin", "9999");
        // The server locks after six failures, so one wrong PIN leaves 6 - 1 = 5. The plug-in must
        // report that as 剩余5次 in return_info.
        assertEquals("2010", wrong.result.get("return_code"));
        assertTrue(wrong.result.get("return_info").contains("剩余5次"));
    }

    @Test
    public void modifyPinMakesTheNewPinTheOneThatPasses() throws Exception {
        registerAndDownload("gus");
        // On updatePin the server stores the new PIN and clears the signing key.
        assertEquals("onSuccess", call("ModifyPin", "username", "gus", "pin", "1234", "new_pin", "5678").callback);
        assertEquals("onSuccess", call("VerifyPin", "username", "gus", "pin", "5678").callback);
        // The old PIN now counts as a wrong one, so it gets 2010.
        assertEquals("2010", call("VerifyPin", "username", "gus", "pin", "1234").result.get("return_code"));
    }

    @Test
    public void formatDropsTheCertificatesAndTheDeviceId() throws Exception {
        registerAndDownload("hal");
        String id = call("ReadDevID").result.get("return_info");
        // After Format, ReadCert for type 1 must fail with 1001, and ReadDevID must give a
        // different id than before.
        assertEquals("onSuccess", call("Format", "username", "hal").callback);
        assertEquals("1001", call("ReadCert", "username", "hal", "certtype", "1").result.get("return_code"));
        assertNotEquals(id, call("ReadDevID").result.get("return_info"));
    }
}
