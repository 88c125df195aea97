package com.valteno.android.core.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valteno.android.utils.WDTPlatformUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's library: key-value prefs over the app's SharedPreferences, with
 * AES-encrypted values stored as Base64.
 */
public final class WDTPrefs {

    private static final String AES_KEY = "WDTPrefs.aesKey";

    private WDTPrefs() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(WDTPlatformUtils.getApplication());
    }

    public static String stringForKey(String inKey) {
        return prefs().getString(inKey, null);
    }

    public static void setStringForKey(String inValue, String inKey) {
        prefs().edit().putString(inKey, inValue).apply();
    }

    public static void setBooleanForKey(boolean inValue, String inKey) {
        prefs().edit().putBoolean(inKey, inValue).apply();
    }

    // Each setter already applies its change.
    public static void synchronize() {
    }

    public static void encryptStringForKey(String inValue, String inKey) {
        try {
            final byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            final byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(inValue.getBytes(StandardCharsets.UTF_8));
            final byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            setStringForKey(Base64.getEncoder().encodeToString(stored), inKey);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // null when the key is missing or its value does not decrypt
    public static String decryptStringForKey(String inKey) {
        final String stored = stringForKey(inKey);
        if (stored == null) {
            return null;
        }
        try {
            final byte[] bytes = Base64.getDecoder().decode(stored);
            final byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // AES with the app's own key, made once and kept in prefs.
    private static Cipher cipher(int inMode, byte[] inIv) throws GeneralSecurityException {
        String key = stringForKey(AES_KEY);
        if (key == null) {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
            setStringForKey(key, AES_KEY);
        }
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(inMode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(inIv));
        return cipher;
    }
}
