package md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexString {

    /**
     * Returns the MD5 digest of a string's UTF-8 bytes
     * 
     * @param text
     * @return the digest as 32 lower case hex digits
     * @throws NoSuchAlgorithmException
     */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
