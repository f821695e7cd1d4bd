package de.frank_durr.ecdh_curve25519;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

/**
 * Stand-in for the Curve25519 library, whose native part is not available here: X25519 done by
 * the JDK (XDH). Keys are 32 bytes in RFC 7748's little-endian form; the public key is
 * X25519(secret, 9). Its empty native library (stubs/native) lets the app's loadLibrary succeed.
 */
public class ECDHCurve25519 {

    public static byte[] generate_secret_key(SecureRandom random) {
        byte[] secret = new byte[32];
        random.nextBytes(secret);
        return secret;
    }

    public static byte[] generate_public_key(byte[] secretKey) {
        byte[] basePoint = new byte[32];
        basePoint[0] = 9;
        return generate_shared_secret(secretKey, basePoint);
    }

    public static byte[] generate_shared_secret(byte[] secretKey, byte[] publicKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("XDH", "SunEC");
            PrivateKey own = factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, secretKey));
            byte[] u = publicKey.clone();
            u[31] &= 0x7f;
            for (int i = 0; i < 16; i++) {
                byte b = u[i];
                u[i] = u[31 - i];
                u[31 - i] = b;
            }
            PublicKey other = factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, u)));
            KeyAgreement agreement = KeyAgreement.getInstance("XDH", "SunEC");
            agreement.init(own);
            agreement.doPhase(other, true);
            return agreement.generateSecret();
        } catch (Exception e) {
            throw new IllegalArgumentException("X25519 failed", e);
        }
    }
}
