/*
 * Static helpers for symmetric encryption and decryption (DES or Blowfish), MD5 and SHA-1 hex
 * digests, and byte/text conversion. Each public method returns null for a null or empty input.
 * Encryption, decryption and digests catch every exception, print it and return null, so callers
 * cannot tell a failure from missing input. Keys come from the first eight bytes of the key text
 * in the platform default charset.
 */
package app.core;

import android.text.TextUtils;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密类
 */
public class CryptoHelper {

    public static byte[] toBytes(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }
        return ByteCodec.toBytes(in);
    }

    public static String toText(byte[] in) {
        if (in == null) {
            return null;
        }
        return ByteCodec.toText(in);
    }

    /**
     * Writes two lowercase hex digits per byte, padding values below 16 with a leading zero, so
     * byte 0x0A becomes "0a".
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return null;

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);

            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static byte[] decryptBlowfish(byte[] secretData, String keyText) {
        return decrypt(secretData, keyText, "BlowFish");
    }

    public static byte[] decryptDes(byte[] secretData, String keyText) {
        return decrypt(secretData, keyText, "DES");
    }

    /**
     * Cipher.getInstance is given only the algorithm name, so the provider's default mode and
     * padding apply, and encrypt must use the same name. A wrong key or corrupt data ends in the
     * catch block and returns null.
     */
    private static byte[] decrypt(byte[] secretData, String keyText, String algor) {
        if (secretData == null || TextUtils.isEmpty(keyText) || TextUtils.isEmpty(algor)) {
            return null;
        }

        try {
            Key k = buildKey(keyText.getBytes(), algor);
            Cipher cipher = Cipher.getInstance(algor);
            cipher.init(Cipher.DECRYPT_MODE, k);
            return cipher.doFinal(secretData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptBlowfish(byte[] clearData, String keyText) {
        return encrypt(clearData, keyText, "BlowFish");
    }

    public static byte[] encryptDes(byte[] clearData, String keyText) {
        return encrypt(clearData, keyText, "DES");
    }

    /**
     * Hashes the default-charset bytes of the text; the result matches md5OfText for the same
     * input.
     */
    public static String md5OfString(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }
        return md5OfBytes(in.getBytes());
    }

    /**
     * Produces a 32-character lowercase hex string.
     */
    public static String md5OfBytes(byte[] in) {
        if (in == null) {
            return null;
        }

        String digestText = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(in);
            byte[] temptext = md5.digest();
            digestText = toHex(temptext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digestText;
    }

    public static String md5OfText(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }

        return md5OfBytes(in.getBytes());
    }

    /**
     * "SHA" is the standard alias for SHA-1, so the result is 40 hex characters.
     */
    public static String sha1OfBytes(byte[] in) {
        if (in == null) {
            return null;
        }

        String digestText = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA");
            sha.update(in);
            byte[] temptext = sha.digest();
            digestText = toHex(temptext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digestText;
    }

    /**
     * A failure leaves result null, so null is returned just as for empty input.
     */
    private static byte[] encrypt(byte[] clearData, String keyText, String algor) {
        if (clearData == null || TextUtils.isEmpty(keyText) || TextUtils.isEmpty(algor)) {
            return null;
        }

        byte[] result = null;
        try {
            //生成秘密密钥
            Key k = buildKey(keyText.getBytes(), algor);

            //获得密码 Cipher 对象
            Cipher cipher = Cipher.getInstance(algor);

            //给Cipher对象设置密钥
            cipher.init(Cipher.ENCRYPT_MODE, k);

            result = cipher.doFinal(clearData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取key的前8个字节生成密钥，不足补0
     */
    private static Key buildKey(byte[] keyData, String algor) {
        // Both null cases are already excluded by encrypt and decrypt.
        if (keyData == null || TextUtils.isEmpty(algor)) {
            return null;
        }

        try {
            // Key text longer than eight bytes is ignored past the eighth, so two keys that share
            // their first eight bytes encrypt the same way.
            byte[] keyBuf = new byte[8];
            for (int i = 0; (i < keyData.length) && (i < 8); ++i) {
                keyBuf[i] = keyData[i];
            }
            return new SecretKeySpec(keyBuf, algor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses toHex. An odd length returns null, and non-hex characters make Integer.decode
     * throw, which is not caught. Example: "ff" decodes to 255, stored as byte -1.
     */
    private static byte[] hexToBytes(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }

        if (in.length() % 2 == 1) {
            return null;
        }

        byte[] result = new byte[in.length() / 2];
        for (int i = 0; i < in.length(); i += 2) {
            int t = i / 2;
            result[t] = Integer.decode("0x" + in.substring(i, i + 2)).byteValue();
        }
        return result;
    }
}
