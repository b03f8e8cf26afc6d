/*
 * Walks one freshly named user through the library's jobs in the order each depends on. It gets a
 * verification code for registration, then a download for the key shares and certificates. It then
 * signs and verifies, encrypts and decrypts, renews, and checks the PIN. Finally it downloads
 * again under the changed PIN and stops the certificate. Each step waits on an Await and prints
 * one line, and the first step that does not succeed ends the run.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertEquals;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.RegisterResult;
import com.bradevel.softchiper.bean.RegisterStatusInfo;
import com.bradevel.softchiper.bean.X509CertInfo;
import com.bradevel.softchiper.util.X509CertificationUtil;

import java.util.Base64;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A library caller's part, under Robolectric: takes one new user through the library's jobs against
 * the certificate server stand-in on 127.0.0.1 and prints a line for each. Run it with
 * mvn -B test -Dtest=LibraryExample [-Dport=PORT].
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * The same text is signed, verified, encrypted and decrypted, so the decrypted line should
     * read back as this string.
     */
    private static final String TEXT = "pay 100 to Bob";

    /** Waits for the job's callback, prints the job, the callback, its code and the value read. */
    private static <T> T show(String job, Await<T> reply, Function<T, Object> value) throws InterruptedException {
        reply.get();
        // On success this prints the value picked by the lambda, otherwise the message, and it
        // prints before the assertion can stop the run.
        System.out.println(job + " -> " + reply.kind + " " + reply.code + " "
                + ("success".equals(reply.kind) ? value.apply(reply.result) : reply.message));
        assertEquals(job, "success", reply.kind);
        return reply.result;
    }

    private static String cert(String base64) {
        // Decodes standard Base64 and reports the certificate's CN and end date, to show what a
        // download or renewal returned.
        X509CertInfo info = X509CertificationUtil.parseX509CertInfo(Base64.getDecoder().decode(base64));
        return "CN=" + info.getCN() + " until " + info.getEndDate();
    }

    private static String base64(byte[] bytes) {
        // Standard encoder with no line breaks, used to pass bytes back into API methods that take
        // Base64 strings.
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void runJobs() throws Exception {
        // Port 8090 is used unless -Dport is given.
        String port = System.getProperty("port", "8090");
        // A time-stamped name keeps repeated runs against the same server from registering a user
        // who already exists.
        String user = "example" + System.currentTimeMillis();
        String phone = "13800000000";
        SoftChiperInterface api = SoftChiperApi.getInstance();
        api.initSoftChiper("example-device", "127.0.0.1", port);
        System.out.println("initSoftChiper -> 127.0.0.1:" + port);

        Await<String> code = new Await<>();
        api.getCode(phone, code);
        show("getCode", code, c -> c);
        Await<RegisterResult> registered = new Await<>();
        // The code returned by getCode is passed in as the verification code.
        api.userRegister("CN", "Example User", "Hangzhou", "Example Org", "Example Unit", "ZJ", 90, user, "1234",
                phone, "example@example.com", code.result, registered);
        show("userRegister", registered, r -> "data=" + r.getData() + " message=" + r.getMessage());
        Await<RegisterStatusInfo> status = new Await<>();
        api.getRegisterStatus(user, status);
        show("getRegisterStatus", status, s -> "checkStatus=" + s.getCheckStatus() + " " + s.getCheckRemark());
        Await<CertDownloadResult> downloaded = new Await<>();
        api.downloadCert(user, "1234", downloaded);
        CertDownloadResult certs = show("downloadCert", downloaded,
                d -> "sign " + cert(d.getSignCertificate()) + ", enc " + cert(d.getEncCertificate()));

        Await<byte[]> signed = new Await<>();
        // Signs with the signing key share from the download, using the PIN that was registered.
        api.softChiperDataSign(user, certs.getPartialDeviceKeySign(), "1234", TEXT, signed);
        String signature = base64(show("softChiperDataSign", signed, LibraryExample::base64));
        // The verifier needs the raw public key from the signing certificate, re-encoded as
        // Base64.
        String publicKey = base64(X509CertificationUtil
                .parseX509CertInfo(Base64.getDecoder().decode(certs.getSignCertificate())).getPublicKey());
        Await<String> verified = new Await<>();
        api.softChiperDataVerify(user, "1234", publicKey, TEXT, signature, verified);
        show("softChiperDataVerify", verified, v -> v);

        Await<byte[]> encrypted = new Await<>();
        api.softChiperDataEnc(user, "1234", TEXT, certs.getEncCertificate(), encrypted);
        String cipher = base64(show("softChiperDataEnc", encrypted, LibraryExample::base64));
        Await<byte[]> decrypted = new Await<>();
        // Decrypts with the encryption key share, which pairs with the encryption certificate used
        // above.
        api.softChiperDataDec(user, "1234", cipher, certs.getPartialDeviceKeyEnc(), decrypted);
        show("softChiperDataDec", decrypted, String::new);

        Await<CertUpdateResult> updated = new Await<>();
        // Renews from the signing certificate as downloaded, whose end date goes into the request.
        api.softChiperCertUpdate(user, "1234", 90, certs.getSignCertificate(), updated);
        show("softChiperCertUpdate", updated, u -> "sign " + cert(u.getSignCertificate()));
        Await<String> pin = new Await<>();
        api.verifyPin(user, "1234", pin);
        show("verifyPin", pin, p -> p);
        Await<String> modified = new Await<>();
        api.modifyPin(user, "1234", "5678", modified);
        show("modifyPin", modified, m -> m);
        // A new PIN disables the certificate until it is downloaded again (see SoftChiperInterface).
        Await<CertDownloadResult> again = new Await<>();
        api.downloadCert(user, "5678", again);
        show("downloadCert", again, d -> "sign " + cert(d.getSignCertificate()));
        Await<Void> stopped = new Await<>();
        api.softChiperCertStop(user, "5678", stopped);
        // The stop returns no value, so the lambda prints nothing.
        show("softChiperCertStop", stopped, s -> "");

        // Ends the library session once every step has succeeded.
        api.destructSoftChiper();
        System.out.println("destructSoftChiper -> done");
    }
}
