/*
 * Packs one request for the channel server and keeps the key it used; the caller passes that key
 * to HttpCallbackDecode so decrypt can read the answer. The constructor makes the key, merges in
 * the current user's token and fills HttpParams. encrypt and decrypt share cipher, so both use the
 * same mode and key bytes.
 */
package com.game.sdk.http;

import android.util.Base64;

import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.LoginResultBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.client.HttpParams;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a request to the channel server: the request JSON, with the logged-in user's token added, AES-encrypted
 * under a fresh key as the field "data", and that key as the field "key". The server encrypts its answer's data
 * under the same key, so the callback decoding it must get this instance's key.
 */
public class HttpParamsBuild {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String authkey;
    private final HttpParams httpParams = new HttpParams();

    public HttpParamsBuild(String json) {
        // 8 random bytes become 16 hex characters, for example byte 10 becomes "0a"; cipher uses
        // those 16 ASCII bytes as the AES key, giving 128 bits.
        byte[] key = new byte[8];
        RANDOM.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        authkey = hex.toString();

        // json must be a JSON object; malformed text or an array makes the constructor throw here.
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        // If the database is not opened yet, or no login is stored, the request goes out without a
        // token.
        LoginResultBean login = DatabaseHelper.isReady() ? DatabaseHelper.getCurrentLoginResult() : null;
        if (login != null && login.getUser_token() != null) {
            data.addProperty("user_token", login.getUser_token());
        }
        httpParams.put("data", encrypt(data.toString(), authkey));
        httpParams.put("key", authkey);
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }

    public String getAuthkey() {
        return authkey;
    }

    /**
     * AES/CBC under the key's 16 characters; the random IV goes before the cipher text, all Base64.
     */
    static String encrypt(String text, String authkey) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, authkey, iv);
            byte[] body = cipher.doFinal(text.getBytes(UTF8));
            // Example: 20 bytes of UTF-8 text pad to 32 cipher bytes, so out holds 16 + 32 = 48
            // bytes before Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked, so building params needs no try; decrypt instead lets the
            // checked error out, and HttpCallbackDecode's catch reports it.
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64, String authkey) throws GeneralSecurityException {
        byte[] in = Base64.decode(base64, Base64.NO_WRAP);
        // The first 16 bytes are the IV that encrypt wrote, and the cipher text starts at offset
        // 16.
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, authkey, Arrays.copyOf(in, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
    }

    private static Cipher cipher(int mode, String authkey, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(authkey.getBytes(UTF8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
