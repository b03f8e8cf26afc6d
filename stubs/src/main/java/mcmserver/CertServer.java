package mcmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;
import org.json.JSONObject;

/**
 * Stand-in for the certificate server under /mcm/api/, which can't be had here. In memory, written
 * from the library's own calls: users with their PIN digests and subject fields, verification
 * codes, the PIN check with a lock after six failures in a row, the server's shares of the signing
 * and encryption keys, certificates signed SM3withSM2 by a CA key made at start, and the server's
 * half of the two-party signature and decryption. Binds 127.0.0.1: CertServer PORT.
 */
public class CertServer {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = CURVE.getN();
    private static final ECPoint G = CURVE.getG();
    private static final int MAX_FAILURES = 6;
    private static final long DAY = 24L * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final BouncyCastleProvider provider = new BouncyCastleProvider();
    private final X500Name caName = new X500Name("CN=MCM Stand-in CA");
    private final KeyPair ca;
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    private static class User {
        JSONObject registration;
        String password;
        int failures;
        String deviceCode;
        BigInteger d2;
        BigInteger de2;
        ECPoint signKey;
        ECPoint encKey;
        Date notBefore;
        Date notAfter;
    }

    public CertServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        ca = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mcm/api/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        CertServer server = new CertServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Certificate server stand-in on http://127.0.0.1:" + server.getPort() + "/mcm/api/");
        Thread.currentThread().join();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String action = exchange.getRequestURI().getPath().substring("/mcm/api/".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = answer(action, body);
            }
        } catch (Exception e) {
            reply = reply(500, String.valueOf(e.getMessage()), null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String action, String body) throws Exception {
        if (action.startsWith("getCode/")) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(action.substring("getCode/".length()), code);
            return reply(200, code, null);
        }
        if (action.startsWith("getRegisterStatus/")) {
            if (!users.containsKey(action.substring("getRegisterStatus/".length())))
                return reply(2006, "用户不存在", null);
            return reply(200, "审核通过", new JSONObject().put("checkStatus", 1).put("checkRemark", "自动审核通过"));
        }
        JSONObject request = new JSONObject(body);
        if (action.equals("register"))
            return register(request);
        User user = users.get(request.optString("userName"));
        JSONObject pinFailure = checkPin(user, request.optString(action.equals("updatePin") ? "oldPassword" : "userPassword"));
        if (pinFailure != null)
            return pinFailure;
        switch (action) {
            case "verifyPin":
                return reply(200, "PIN码正确", String.valueOf(MAX_FAILURES));
            case "updatePin":
                user.password = request.optString("userPassword");
                user.signKey = null;
                return reply(200, "PIN码修改成功，请重新下载证书", null);
            case "downloadCertificate":
                return download(user, request);
        }
        if (user.signKey == null || !user.deviceCode.equals(request.optString("deviceCode")))
            return reply(2023, "该设备无证书", null);
        switch (action) {
            case "generateSignature":
                return sign(user, request);
            case "decrypt":
                ECPoint c1;
                try {
                    c1 = CURVE.getCurve().decodePoint(Arrays.copyOf(decode(request.getString("data")), 65));
                } catch (IllegalArgumentException e) {
                    return reply(2020, "数据解密错误", null);
                }
                return reply(200, "解密成功", encode(c1.multiply(user.de2).normalize().getEncoded(false)));
            case "delayCert":
                int validity = request.optInt("certValidity");
                if (validity <= 0)
                    return reply(2008, "证书有效期为空", null);
                user.notAfter = new Date(user.notAfter.getTime() + validity * DAY);
                return reply(200, "证书延期成功", certificates(user));
            case "certCancel":
                user.signKey = null;
                return reply(200, "证书注销成功", null);
            default:
                return reply(500, "未知请求：" + action, null);
        }
    }

    private JSONObject register(JSONObject request) {
        String name = request.optString("userName");
        if (name.isEmpty() || "null".equals(name))
            return reply(2001, "用户名为空", null);
        if (request.optString("certCn").isEmpty())
            return reply(2003, "commonname为空", null);
        if (users.containsKey(name))
            return reply(2012, "用户已经注册", null);
        String phone = request.optString("userPhone", "null");
        if (!"null".equals(phone) && !request.optString("code").equals(codes.get(phone)))
            return reply(2013, "无效的认证信息", null);
        User user = new User();
        user.registration = request;
        user.password = request.optString("userPassword");
        users.put(name, user);
        return reply(200, "注册成功", name);
    }

    /** The PIN check: null when the password is right, else the reply that refuses. */
    private JSONObject checkPin(User user, String password) {
        if (user == null)
            return reply(2006, "用户不存在", null);
        if (user.failures >= MAX_FAILURES)
            return reply(2011, "用户PIN错误次数超过限制，现已被锁定", null);
        if (!password.equals(user.password)) {
            user.failures++;
            if (user.failures >= MAX_FAILURES)
                return reply(2011, "用户PIN错误次数超过限制，现已被锁定", null);
            return reply(2010, "用户PIN错误", String.valueOf(MAX_FAILURES - user.failures));
        }
        user.failures = 0;
        return null;
    }

    /** P = d2^-1·P1 - G for the device's P1; the encryption key d is split into de1 (sent) and de2. */
    private JSONObject download(User user, JSONObject request) throws Exception {
        ECPoint p1 = CURVE.getCurve().decodePoint(decode(request.getString("partialSignPublicKey")));
        user.d2 = randomScalar();
        user.signKey = p1.multiply(user.d2.modInverse(N)).subtract(G).normalize();
        BigInteger d = randomScalar();
        BigInteger de1 = randomScalar();
        user.encKey = G.multiply(d).normalize();
        user.de2 = d.subtract(de1).mod(N);
        user.deviceCode = request.optString("deviceCode");
        user.notBefore = new Date();
        user.notAfter = new Date(user.notBefore.getTime() + user.registration.optInt("certValidity") * DAY);
        return reply(200, "证书下载成功", certificates(user).put("partialEncPrivateKey", encode(scalar(de1))));
    }

    /** The server's half of the signature: r, s2 = d2·k3 and s3 = d2·(r + k2). */
    private JSONObject sign(User user, JSONObject request) throws Exception {
        BigInteger e = new BigInteger(1, decode(request.getString("hashData")));
        ECPoint q1 = CURVE.getCurve().decodePoint(decode(request.getString("tempPublicKey")));
        BigInteger k2;
        BigInteger k3;
        BigInteger r;
        do {
            k2 = randomScalar();
            k3 = randomScalar();
            BigInteger x1 = q1.multiply(k3).add(G.multiply(k2)).normalize().getAffineXCoord().toBigInteger();
            r = e.add(x1).mod(N);
        } while (r.signum() == 0);
        BigInteger s2 = user.d2.multiply(k3).mod(N);
        BigInteger s3 = user.d2.multiply(r.add(k2)).mod(N);
        return reply(200, "签名成功", encode(org.bouncycastle.util.Arrays.concatenate(scalar(r), scalar(s2), scalar(s3))));
    }

    private JSONObject certificates(User user) throws Exception {
        return new JSONObject().put("signCertificate", certificate(user, user.signKey))
                .put("encCertificate", certificate(user, user.encKey));
    }

    private String certificate(User user, ECPoint key) throws Exception {
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
        String[] fields = {"certC", "certSt", "certL", "certO", "certOu"};
        ASN1ObjectIdentifier[] types = {BCStyle.C, BCStyle.ST, BCStyle.L, BCStyle.O, BCStyle.OU};
        for (int i = 0; i < fields.length; i++) {
            if (!user.registration.optString(fields[i]).isEmpty())
                subject.addRDN(types[i], user.registration.optString(fields[i]));
        }
        subject.addRDN(BCStyle.CN, user.registration.optString("certCn"));
        SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                key.getEncoded(false));
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caName, new BigInteger(64, random),
                user.notBefore, user.notAfter, subject.build(), publicKey);
        return encode(builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(provider)
                .build(ca.getPrivate())).getEncoded());
    }

    private BigInteger randomScalar() {
        return BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), random);
    }

    private static byte[] scalar(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(32, value);
    }

    private static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code).put("message", message);
            if (data != null)
                reply.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
