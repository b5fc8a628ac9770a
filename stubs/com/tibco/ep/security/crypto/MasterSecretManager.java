// Stand-in of the host runtime: values encrypted under the master secret (system property master.secret).
package com.tibco.ep.security.crypto;

import com.tibco.ep.security.SecurityRuntimeException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values under the master secret, and decrypts them: AES-GCM, the IV before the cipher text, in Base64.
 */
public final class MasterSecretManager
{
    private static final MasterSecretManager INSTANCE = new MasterSecretManager();
    private static final String PREFIX = "#!";
    private static final int IV_LENGTH = 12;

    public static MasterSecretManager getInstance()
    {
        return INSTANCE;
    }

    public String encrypt(String value)
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] text = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return PREFIX + Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + text.length)
                    .put(iv).put(text).array());
        }
        catch (Exception e)
        {
            throw new SecurityRuntimeException("cannot encrypt", e);
        }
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
        if (secret == null)
        {
            throw new IllegalStateException("no master secret");
        }
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv, 0, IV_LENGTH));
        return cipher;
    }
}
