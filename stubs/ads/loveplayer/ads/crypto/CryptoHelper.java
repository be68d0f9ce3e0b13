// Stand-in for the ad library's crypto: the game server protocol's encoding, AES as Base64 text.
package loveplayer.ads.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    private static final SecretKeySpec KEY = new SecretKeySpec("FanClubsQuizKey1".getBytes(), "AES");

    public static String encrypt(String text) throws UnsupportedEncodingException {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws UnsupportedEncodingException {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
