package com.solretix.android.ads;

import com.solretix.android.offers.util.StringUtils;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uses DES with CBC mode and a fixed initialization vector.
 */
public class DesCipher
{
    private static byte[] iv = new byte[] {1,2,3,4,5,6,7,8};

    /**
     * Uses DES/CBC/PKCS5Padding to encrypt the given clear text with the
     * given key and encodes the binary result. Returns an empty string if
     * the key is rejected or encryption fails.
     */
    public static String encrypt(String toEncrypt, String key)
    {
        if (StringUtils.isNotEmpty(key))
        {
            key = padKey(key);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            try
            {
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] raw = cipher.doFinal(toEncrypt.getBytes());
                return Base64.encode(raw);
            }
            catch (Exception e)
            {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the key cut to its first 8 characters, or padded with '*'
     * up to 8 characters if it is shorter.
     */
    public static String padKey(String key)
    {
        String ret = null;
        if (StringUtils.isNotEmpty(key))
        {
            int keyLength = key.length();
            if (keyLength > 8)
            {
                ret = key.substring(0, 8);
            }
            else
            {
                int numMissingKeyChars = 8 - keyLength;
                StringBuilder keyBuilder = new StringBuilder(key);
                for (int i = 0; i < numMissingKeyChars; ++i)
                {
                    keyBuilder.append("*");
                }
                ret = keyBuilder.toString();
            }
        }
        return ret;
    }
}
