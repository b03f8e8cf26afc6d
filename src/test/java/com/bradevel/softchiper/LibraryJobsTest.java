/*
 * Runs each library job end to end through SoftChiperApi against a CertServer started in this JVM,
 * with a fresh server and a fresh initialisation for each test. Most tests register and download a
 * user first. They then check the success code 1000 and the server's failure codes for wrong
 * codes, taken users, unknown users, changed data, wrong or locked PINs and stopped certificates.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.RegisterResult;
import com.bradevel.softchiper.bean.RegisterStatusInfo;
import com.bradevel.softchiper.bean.X509CertInfo;
import com.bradevel.softchiper.util.X509CertificationUtil;

import java.util.Base64;

import mcmserver.CertServer;

import org.bouncycastle.asn1.x509.Certificate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each library job through SoftChiperApi, against the certificate server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private CertServer server;
    private SoftChiperInterface api;

    @Before
    public void start() throws Exception {
        // Port 0 is passed in, and the actual port is read back with getPort for initSoftChiper.
        server = new CertServer(0);
        server.start();
        api = SoftChiperApi.getInstance();
        api.initSoftChiper("device-1", "127.0.0.1", String.valueOf(server.getPort()));
    }

    @After
    public void stop() {
        // Destroying the API first means the next test's getInstance and initSoftChiper start
        // over.
        api.destructSoftChiper();
        server.stop();
    }

    private CertDownloadResult registerAndDownload(String user, String pin) throws Exception {
        Await<RegisterResult> registered = new Await<>();
        // Uses the short registration form, with the common name set to "CN " plus the user id,
        // which the certificate tests read back.
        api.userRegister("CN " + user, user, pin, registered);
        assertEquals("success", registered.get().kind);
        Await<CertDownloadResult> downloaded = new Await<>();
        api.downloadCert(user, pin, downloaded);
        // The failure message is the assertion text, so a refused download shows why it was
        // refused.
        assertEquals(downloaded.get().message, 1000, downloaded.code);
        return downloaded.result;
    }

    private Await<byte[]> sign(String user, String pin, String keyShare, String text) throws Exception {
        Await<byte[]> signed = new Await<>();
        api.softChiperDataSign(user, keyShare, pin, text, signed);
        return signed.get();
    }

    @Test
    public void registerWithCodeAndReadTheStatus() throws Exception {
        Await<String> code = new Await<>();
        api.getCode("13800000001", code);
        // The code in the reply's message is six digits.
        assertTrue(code.get().result.matches("\\d{6}"));
        Await<RegisterResult> wrongCode = new Await<>();
        api.userRegister("CN", "Alice", "Hangzhou", "Org", "Unit", "ZJ", 90, "alice", "1234", "13800000001",
                "a@b.c", "x" + code.result, wrongCode);
        assertEquals(2013, wrongCode.get().code);
        Await<RegisterResult> full = new Await<>();
        api.userRegister("CN", "Alice", "Hangzhou", "Org", "Unit", "ZJ", 90, "alice", "1234", "13800000001",
                "a@b.c", code.result, full);
        assertEquals("alice", full.get().result.getData());
        assertNotNull(full.result.getMessage());
        Await<CertDownloadResult> alice = new Await<>();
        api.downloadCert("alice", "1234", alice);
        // The subject lists country, province, city, organisation, unit and name in that order,
        // all taken from the register arguments.
        assertEquals("C=CN,ST=ZJ,L=Hangzhou,O=Org,OU=Unit,CN=Alice", X509CertificationUtil
                .parseX509CertInfo(Base64.getDecoder().decode(alice.get().result.getSignCertificate())).getSubjectDN());
        Await<RegisterResult> subject = new Await<>();
        // Registration without a mobile number, email and code still succeeds.
        api.userRegister("CN", "Bob", "Hangzhou", "Org", "Unit", "ZJ", 90, "bob", "1234", subject);
        assertEquals(1000, subject.get().code);
        Await<RegisterResult> taken = new Await<>();
        // The user id bob was taken by the previous call, so this answers 2012.
        api.userRegister("Bob", "bob", "1234", taken);
        assertEquals(2012, taken.get().code);

        Await<RegisterStatusInfo> status = new Await<>();
        api.getRegisterStatus("alice", status);
        // A registered user reads checkStatus 1, while an unknown id answers 2006.
        assertEquals(1, status.get().result.getCheckStatus());
        Await<RegisterStatusInfo> unknown = new Await<>();
        api.getRegisterStatus("nobody", unknown);
        assertEquals(2006, unknown.get().code);
    }

    @Test
    public void downloadedCertificatesCarryTheRegisteredName() throws Exception {
        CertDownloadResult result = registerAndDownload("carol", "1234");
        for (String cert : new String[] {result.getSignCertificate(), result.getEncCertificate()}) {
            X509CertInfo info = X509CertificationUtil.parseX509CertInfo(Base64.getDecoder().decode(cert));
            assertEquals("CN carol", info.getCN());
            assertEquals("CN=CN carol", info.getSubjectDN());
            assertEquals("CN=MCM Stand-in CA", info.getIssuer());
            assertNotNull(info.getSerialNum());
            assertNotNull(info.getStartDate());
            // 65 bytes is the length of an uncompressed SM2 public point.
            assertEquals(65, info.getPublicKey().length);
        }
        assertNotNull(result.getPartialDeviceKeySign());
        assertNotNull(result.getPartialDeviceKeyEnc());
    }

    @Test
    public void signatureVerifiesAgainstTheSigningCertificate() throws Exception {
        CertDownloadResult cert = registerAndDownload("dave", "1234");
        byte[] signature = sign("dave", "1234", cert.getPartialDeviceKeySign(), "pay 100").result;
        // r and s take 32 bytes each.
        assertEquals(64, signature.length);
        String publicKey = Base64.getEncoder().encodeToString(X509CertificationUtil
                .parseX509CertInfo(Base64.getDecoder().decode(cert.getSignCertificate())).getPublicKey());
        String sig = Base64.getEncoder().encodeToString(signature);
        Await<String> verified = new Await<>();
        api.softChiperDataVerify("dave", "1234", publicKey, "pay 100", sig, verified);
        assertEquals(1000, verified.get().code);
        Await<String> changed = new Await<>();
        // The same signature over different text fails with 19.
        api.softChiperDataVerify("dave", "1234", publicKey, "pay 900", sig, changed);
        assertEquals(19, changed.get().code);
    }

    @Test
    public void encryptedTextDecryptsWithTheDeviceShare() throws Exception {
        CertDownloadResult cert = registerAndDownload("erin", "1234");
        Await<byte[]> encrypted = new Await<>();
        // Mixed ASCII and Chinese text checks that multi-byte plaintext survives the round trip.
        api.softChiperDataEnc("erin", "1234", "secret 秘密", cert.getEncCertificate(), encrypted);
        byte[] cipher = encrypted.get().result;
        Await<byte[]> decrypted = new Await<>();
        api.softChiperDataDec("erin", "1234", Base64.getEncoder().encodeToString(cipher), cert.getPartialDeviceKeyEnc(),
                decrypted);
        assertArrayEquals("secret 秘密".getBytes(), decrypted.get().result);
        // Flipping a bit in the last byte changes C2, so the C3 hash no longer matches and
        // decryption answers 18.
        cipher[cipher.length - 1] ^= 1;
        Await<byte[]> changed = new Await<>();
        api.softChiperDataDec("erin", "1234", Base64.getEncoder().encodeToString(cipher), cert.getPartialDeviceKeyEnc(),
                changed);
        assertEquals(18, changed.get().code);
    }

    @Test
    public void certificateUpdateEndsLater() throws Exception {
        CertDownloadResult cert = registerAndDownload("fay", "1234");
        Await<CertUpdateResult> updated = new Await<>();
        api.softChiperCertUpdate("fay", "1234", 30, cert.getSignCertificate(), updated);
        String renewed = updated.get().result.getSignCertificate();
        // The renewed end date must be after the old one.
        assertTrue(endOf(renewed).after(endOf(cert.getSignCertificate())));
        Await<CertUpdateResult> none = new Await<>();
        // A validity of 0 days is refused with 2008.
        api.softChiperCertUpdate("fay", "1234", 0, renewed, none);
        assertEquals(2008, none.get().code);
    }

    private static java.util.Date endOf(String cert) {
        // Reads the end date with BouncyCastle directly, not through X509CertificationUtil.
        return Certificate.getInstance(Base64.getDecoder().decode(cert)).getEndDate().getDate();
    }

    @Test
    public void modifiedPinReplacesTheOldOne() throws Exception {
        registerAndDownload("gus", "1234");
        Await<String> modified = new Await<>();
        api.modifyPin("gus", "1234", "5678", modified);
        assertEquals(1000, modified.get().code);
        Await<String> old = new Await<>();
        // After the change the old PIN answers 2010 and the new PIN answers 1000.
        api.verifyPin("gus", "1234", old);
        assertEquals(2010, old.get().code);
        Await<String> fresh = new Await<>();
        api.verifyPin("gus", "5678", fresh);
        assertEquals(1000, fresh.get().code);
    }

    @Test
    public void wrongPinsReportAttemptsLeftThenLock() throws Exception {
        registerAndDownload("hal", "1234");
        // Five wrong PINs each answer 2010, and the count in the message drops from 5 to 1.
        for (int left = 5; left >= 1; left--) {
            Await<String> wrong = new Await<>();
            api.verifyPin("hal", "0000", wrong);
            assertEquals(2010, wrong.get().code);
            assertTrue(wrong.message, wrong.message.contains("剩余" + left + "次"));
        }
        Await<String> sixth = new Await<>();
        api.verifyPin("hal", "0000", sixth);
        // The sixth wrong PIN locks the user with 2011, after which even the right PIN answers
        // 2011.
        assertEquals(2011, sixth.get().code);
        Await<String> right = new Await<>();
        api.verifyPin("hal", "1234", right);
        assertEquals(2011, right.get().code);
    }

    @Test
    public void stoppedCertificateNoLongerSigns() throws Exception {
        CertDownloadResult cert = registerAndDownload("ivy", "1234");
        Await<Void> stopped = new Await<>();
        api.softChiperCertStop("ivy", "1234", stopped);
        assertEquals(1000, stopped.get().code);
        // After the stop, signing with the same key share answers 2023.
        assertEquals(2023, sign("ivy", "1234", cert.getPartialDeviceKeySign(), "text").code);
    }

    @Test
    public void destructLeavesCallsUnconfiguredUntilInit() throws Exception {
        // debugEnabled is static and reflects setDebug at once, and it is set back to true at the
        // end.
        api.setDebug(false);
        assertFalse(SoftChiperApi.debugEnabled);
        api.destructSoftChiper();
        api = SoftChiperApi.getInstance();
        Await<String> unconfigured = new Await<>();
        api.getCode("13800000002", unconfigured);
        // Calls made after destruct answer 12 until initSoftChiper is called again, and then
        // succeed with 1000.
        assertEquals(12, unconfigured.get().code);
        api.initSoftChiper("device-1", "127.0.0.1", String.valueOf(server.getPort()));
        Await<String> configured = new Await<>();
        api.getCode("13800000002", configured);
        assertEquals(1000, configured.get().code);
        api.setDebug(true);
    }
}
