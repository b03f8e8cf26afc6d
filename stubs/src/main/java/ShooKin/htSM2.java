package ShooKin;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the outside SM2 engine of this name, which can't be had: it hands the curve
 * arithmetic on sm2p256v1 to BouncyCastle. Points are 65 bytes uncompressed (04||x||y).
 */
public class htSM2 {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private final SecureRandom random = new SecureRandom();

    /** The order n of the base point G. */
    public BigInteger getN() {
        return CURVE.getN();
    }

    /** A random scalar in [1, n-1]. */
    public BigInteger randomScalar() {
        return BigIntegers.createRandomInRange(BigInteger.ONE, getN().subtract(BigInteger.ONE), random);
    }

    /** k·G. */
    public byte[] multiplyG(BigInteger k) {
        return CURVE.getG().multiply(k).normalize().getEncoded(false);
    }

    /** k·P; a point that is not on the curve throws IllegalArgumentException. */
    public byte[] multiply(byte[] point, BigInteger k) {
        return decode(point).multiply(k).normalize().getEncoded(false);
    }

    /** P + Q. */
    public byte[] add(byte[] p, byte[] q) {
        return decode(p).add(decode(q)).normalize().getEncoded(false);
    }

    /** SM2 public-key encryption to the point, as C1||C3||C2. */
    public byte[] encrypt(byte[] publicKey, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        ECDomainParameters domain = new ECDomainParameters(CURVE);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(decode(publicKey), domain), random));
        return engine.processBlock(data, 0, data.length);
    }

    /** The SM2 key derivation: SM3(z||ct) for ct = 1, 2, ..., cut to length bytes. */
    public byte[] kdf(byte[] z, int length) {
        KDF2BytesGenerator generator = new KDF2BytesGenerator(new SM3Digest());
        generator.init(new KDFParameters(z, null));
        byte[] out = new byte[length];
        generator.generateBytes(out, 0, length);
        return out;
    }

    private static ECPoint decode(byte[] point) {
        return CURVE.getCurve().decodePoint(point);
    }
}
