/*
 * Encrypts and decrypts strings with AES in two ways: with one static key hashed from a fixed
 * string, and with a per-peer key built from a Curve25519 key agreement between the stored private
 * key and the other party's public key. setKey must run first, because it builds secretKey, loads
 * the native curve library, and creates and saves a keypair when none is stored. Both key
 * derivations take SHA-1 of the input bytes and keep the first 16 bytes as an AES-128 key.
 * Outgoing text goes UTF-8 → cipher → Base64, and incoming text goes the reverse way; encrypt and
 * decrypt also record their latest result in static fields that every caller shares.
 */
package com.caldevex.kloseapp.utils.crypto;

import android.util.Log;

import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;

import de.frank_durr.ecdh_curve25519.ECDHCurve25519;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String TAG = AES.class.getSimpleName();
    /**
     * Null until setKey succeeds; encrypt and decrypt then fail in cipher.init and return null.
     */
    private static SecretKeySpec secretKey;
    private static byte[] key;
    /**
     * Shared by all four cipher methods; ECB needs no IV, and PKCS5 padding pads to 16-byte
     * blocks, so 5 plaintext bytes give 16 ciphertext bytes and 16 give 32.
     */
    private static String CIPHER = "AES/ECB/PKCS5Padding";
    /**
     * Holds only the latest successful result of encrypt, and of decrypt on the next line.
     */
    private static String encryptedString;
    private static String decryptedString;

    /**
     * set the cipher key and initialize the endToEnd Encryption Keys
     */
    public static void setKey() {
        MessageDigest sha;
        try {

            String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";
            // The key depends only on this string, so every run derives the same 16 bytes: a
            // 20-byte SHA-1 digest cut to 16.
            key = CIPHER_KEY.getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16); // use only first 128 bit

            secretKey = new SecretKeySpec(key, "AES");

            // Runs only once secretKey is built; an exception above skips keypair creation.
            initEndToEnd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initEndToEnd() {
        try {
            // The library must load before any ECDHCurve25519 call; UnsatisfiedLinkError is an
            // Error, so setKey's catch of Exception would not catch it.
            System.loadLibrary("ecdhcurve25519");
            Log.i(TAG, "Loaded ecdhcurve25519 library.");

            initEndToEndKeys();

        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static String getDecryptedString() {
        return decryptedString;
    }

    public static void setDecryptedString(String decryptedString) {
        AES.decryptedString = decryptedString;
    }

    public static String getEncryptedString() {
        return encryptedString;
    }

    public static void setEncryptedString(String encryptedString) {
        AES.encryptedString = encryptedString;
    }

    /**
     * encrypt the given string with the static cipher key
     */
    public static String encrypt(String strToEncrypt) {

        String encodedString;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // UTF-8 bytes → ciphertext → Base64 text.
            encodedString = Base64.encode(cipher.doFinal(strToEncrypt.getBytes("UTF-8")));
            setEncryptedString(encodedString);
        } catch (Exception e) {
            System.out.println("Error while encrypting: " + e.toString());
            // Any failure, such as a null key or null input, returns null and leaves
            // encryptedString unchanged.
            return null;
        }
        // This call's own result: the shared field may already hold another thread's.
        return encodedString;
    }

    /**
     * Decrypt the given string
     */
    public static String decrypt(String strToDecrypt) {
        String decryptedString;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            byte[] decodedBuffer;

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Base64 is undone before decrypting; a wrong key or altered text normally fails the
            // padding check and ends here with null.
            decodedBuffer = cipher.doFinal(Base64.decode(strToDecrypt));
            // Decodes with the platform default charset, while encrypt encodes with explicit
            // UTF-8.
            decryptedString = new String(decodedBuffer);
            setDecryptedString(decryptedString);
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
            return null;
        }
        return decryptedString;
    }

    private static void initEndToEndKeys() {
        // check if has keys if not make them
        new Prefs();

        // A keypair is generated only when no private key is stored, so an existing pair survives
        // each setKey.
        if (Constants.isEmpty(Constants.userPrivateKey)) {
            // private key is empty so create and save a keypair
            updateKeys();
        }
    }

    /**
     * Replacing the keypair changes every shared key derived later, so end-to-end text encrypted
     * before no longer decrypts with the new private key.
     */
    public static void updateKeys() {
        try {
            SecureRandom random = new SecureRandom();
            byte[] privateKey = ECDHCurve25519.generate_secret_key(random);
            byte[] publicKey = ECDHCurve25519.generate_public_key(privateKey);

            Prefs prefs = new Prefs();
            prefs.saveUserPrivateKey(Constants.binaryToString(privateKey));
            prefs.saveUserPublicKey(Constants.binaryToString(publicKey));
            // Runs only after both keys are saved.
            prefs.restoreCredentials();

        } catch (Exception e) {
            // A failure after the first save leaves a private key stored without its matching
            // public key.
            e.printStackTrace();
        }
    }

    /**
     * If no shared key can be derived, the null key makes cipher.init throw, and the result is
     * null.
     */
    public static String encryptEndToEnd(String strToEncrypt, String callPartyPublicKey) {
        SecretKeySpec sharedSecretKey = getSharedEndToEndKey(callPartyPublicKey);
        return encryptEndToEnd(strToEncrypt, sharedSecretKey);
    }

    /**
     * Unlike encrypt, this leaves the shared encryptedString field untouched and returns null on
     * failure.
     */
    private static String encryptEndToEnd(String strToEncrypt, SecretKeySpec secretKey) {
        // Should take string and return a binary encoded as a string
        String encodedString = null;

        try {
            Cipher cipher = Cipher.getInstance(CIPHER);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            encodedString = Base64.encode(cipher.doFinal(strToEncrypt.getBytes("UTF-8")));
        } catch (Exception e) {
            System.out.println("Error while encrypting: " + e.toString());
        }
        return encodedString;
    }

    /**
     * Key agreement gives both sides the same key: A's private key with B's public key equals B's
     * private key with A's public key, so B decrypts A's text by passing A's public key.
     */
    public static String decryptEndToEnd(String strToDecrypt, String callPartyPublicKey) {
        SecretKeySpec sharedSecretKey = getSharedEndToEndKey(callPartyPublicKey);
        return decryptEndToEnd(strToDecrypt, sharedSecretKey);
    }

    private static String decryptEndToEnd(String strToDecrypt, SecretKeySpec secretKey) {
        // should take an encoded string and return a string
        String decryptedString = null;

        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            byte[] decodedBuffer;

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            decodedBuffer = cipher.doFinal(Base64.decode(strToDecrypt));
            decryptedString = new String(decodedBuffer);
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return decryptedString;
    }

    /**
     * Returns null for an empty public key or any failure during derivation.
     */
    public static SecretKeySpec getSharedEndToEndKey(String callPartyPublicKey) {
        // convert the key strings into binary byte arrays
        if (!Constants.isEmpty(callPartyPublicKey)) {
            try {
                byte[] callpartypublicBytes = Constants.stringToBinaryByte(callPartyPublicKey);
                byte[] privateKey = Constants.stringToBinaryByte(Constants.userPrivateKey);
                // The Curve25519 shared secret is 32 bytes; after SHA-1 it is 20 bytes, and it is
                // cut to 16 below.
                byte[] key = ECDHCurve25519.generate_shared_secret(privateKey, callpartypublicBytes);

                MessageDigest sha;
                sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                key = Arrays.copyOf(key, 16); // use only first 128 bit

                return new SecretKeySpec(key, "AES");
            } catch (Exception e) {
                e.printStackTrace();
                // Logs the public key that failed to convert or agree.
                Log.d(TAG, "callPartyPublicKey: " + callPartyPublicKey);
            }
        }
        return null;
    }

    /**
     * Derives the same 16-byte key as getSharedEndToEndKey but returns it as hex text.
     */
    public static String getSharedEndToEndKeyString(String callPartyPublicKey) {
        // convert the key strings into binary byte arrays
        if (!Constants.isEmpty(callPartyPublicKey)) {
            try {
                byte[] callpartypublicBytes = Constants.stringToBinaryByte(callPartyPublicKey);
                byte[] privateKey = Constants.stringToBinaryByte(Constants.userPrivateKey);
                byte[] key = ECDHCurve25519.generate_shared_secret(privateKey, callpartypublicBytes);

                MessageDigest sha;
                sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                key = Arrays.copyOf(key, 16); // use only first 128 bit

                return Constants.binarytoHexString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
