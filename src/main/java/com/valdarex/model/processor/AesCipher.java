/*
 * Encrypts and decrypts byte arrays with the JCE "AES" transformation, which uses the provider's
 * default mode and padding. Errors never propagate: encrypt signals them by returning its fallback
 * array and decrypt by returning null.
 */
package com.valdarex.model.processor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A general purpose, static variable-encoding utility using the AES algorithm
 */
public final class AesCipher
{
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    
    public static byte[] encryptWithKey(byte[] key, int[] data, int[] defaultData)
    {
    	// read input and output
    	byte[] in = new byte[]{(byte)data[0], (byte)data[1], (byte)data[2], (byte)data[3]};
    	
		// encrypt and copy the data back to the output
		byte[] out = encrypt(key, in, in);
		// data[0..3] are narrowed to bytes (300 becomes 44), so both int arrays need at least four
		// elements. encrypt returns the very array passed as fallback only on failure, which this
		// reference test detects. The four bytes of defaultData are then used, unless data and
		// defaultData are the same array.
		if (out == in)
		{
			// if failed to encrypt, write the default data
			if (data != defaultData) out =  new byte[]{(byte)defaultData[0], (byte)defaultData[1], (byte)defaultData[2], (byte)defaultData[3]};
		}
    	return out;
    }
    
    /**
     * Encrypts a data with the standard AES data encryption algorithm.
     * @param key encryption key
     * @param data data to encrypt
     * @param defaultData default data to return on error
     * @return encoded data
     */
    public static byte[] encrypt(byte[] key, byte[] data, byte[] defaultData) 
    {
    	byte[] result = defaultData;
        try 
        {
        	// The key must be a valid AES length of 16, 24 or 32 bytes. Any other length, or a
        	// null key, throws and defaultData is returned.
        	SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			result = cipher.doFinal(data);
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    /**
     * Decrypts data with the standard AES data decryption algorithm.
     * @param key encryption key
     * @param data data to decrypt
     * @return decoded data
     */
    public static byte[] decrypt(byte[] key, byte[] data) 
    {
    	byte[] result = null;
        if ((key == null) || (data == null)) return result;
        
        try
        {
        	SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			result = cipher.doFinal(data);
		}
        catch (Exception e)
        {
		}
        return result;
    }
}
