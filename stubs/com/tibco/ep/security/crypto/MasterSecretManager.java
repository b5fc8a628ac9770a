// Stand-in of the host runtime.
package com.tibco.ep.security.crypto;

import com.tibco.ep.security.SecurityRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values under the master secret and decrypts them: AES-GCM, IV and cipher text in Base64.
 */
public final class MasterSecretManager
{
    private static final MasterSecretManager INSTANCE = new MasterSecretManager();
    private static final String PREFIX = "#!";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static MasterSecretManager getInstance()
    {
        return INSTANCE;
    }

    public String encrypt(String value) throws Exception
    {
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[IV_LENGTH + text.length + TAG_BITS / 8];
        new SecureRandom().nextBytes(bytes);
        cipher(Cipher.ENCRYPT_MODE, bytes).doFinal(text, 0, text.length, bytes, IV_LENGTH);
        return PREFIX + Base64.getEncoder().encodeToString(bytes);
    }

    public String decryptIfNeeded(String value)
    {
        if (!value.startsWith(PREFIX))
        {
            return value;
        }
        try
        {
            byte[] bytes = Base64.getDecoder().decode(value.substring(PREFIX.length()));
            return new String(cipher(Cipher.DECRYPT_MODE, bytes).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            throw new SecurityRuntimeException("cannot decrypt", e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception
    {
        String secret = System.getProperty("master.secret");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv, 0, IV_LENGTH));
        return cipher;
    }
}
