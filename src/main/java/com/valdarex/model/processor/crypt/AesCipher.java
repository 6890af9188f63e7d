/*
 * Encrypts and decrypts strings with AES and carries the cipher bytes as uppercase hex text.
 * encrypt and decrypt each call deriveKey again, which seeds a SHA1PRNG generator with a fixed
 * 16-character string and draws a 128-bit key, so both directions rely on that seed giving the
 * same key every time. Errors are logged, never thrown: encrypt then returns its input and decrypt
 * returns null.
 */
package com.valdarex.model.processor.crypt;

import android.text.TextUtils;

import com.valdarex.model.processor.ErrorLogger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	private static byte[] key = null;
	
	/**
	 * Gives null, with the static key left as it was, when clearKey is not exactly 16 chars long
	 * or key generation fails, e.g. because the "Crypto" provider is absent.
	 */
	public static byte[] deriveKey(String clearKey) {
		byte[] result = null;
		
		// check validation
		boolean isly = (clearKey != null && clearKey.length() == 16) ? true : false; 
		if(isly == true) {
			try {
				key = generateAesKey(clearKey.getBytes());
				result = key;
			}
	    	catch(Exception ex) {
	    		ErrorLogger.logException(ex);
	    	}
		}
		
		return result;
	}
	
	/**
	 * Null or empty input is returned as is; otherwise each cipher byte becomes two hex digits,
	 * e.g. 16 cipher bytes give 32 characters.
	 */
	public static String encrypt(String plainText) {
		String result = plainText;
		
		// check validation
		boolean isly = TextUtils.isEmpty(plainText) == false ? true : false; 
		if(isly == true) {
			byte[] clearKey = deriveKey("CHANGE_ME_KEY_16");
			if(clearKey != null) {
				try {
					byte encrypted[] = encryptBytes(clearKey, plainText.getBytes());
					result = toHex(encrypted);
				}
				catch(Exception ex) {
					ErrorLogger.logException(ex);
				}
			}
		}
		
		return result;
	}
	
	private static byte[] encryptBytes(byte[] keyBytes, byte[] clearText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
	    Cipher encrypter = Cipher.getInstance("AES");
	    encrypter.init(Cipher.ENCRYPT_MODE, keySpec);
	    return encrypter.doFinal(clearText);
	}
	
	/**
	 * Any failure, such as bad hex or a padding error from a wrong key, gives null; bytes become
	 * text in the default charset, as getBytes used in encrypt.
	 */
	public static String decrypt(String encryptedText) {
		String result = null;
		
		// check validation
		boolean isly = TextUtils.isEmpty(encryptedText) == false ? true : false; 
		if(isly == true) {
			byte[] clearKey = deriveKey("CHANGE_ME_KEY_16");
			if(clearKey != null) {
				try {
					byte encrypted[] = fromHex(encryptedText);
					byte clearText[] = decryptBytes(clearKey, encrypted);
					result = new String(clearText);
				}
				catch(Exception ex) {
					ErrorLogger.logException(ex);
				}
			}
		}
		
		return result;
	}
	
	private static byte[] decryptBytes(byte[] keyBytes, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
	    Cipher encrypter = Cipher.getInstance("AES");
	    encrypter.init(Cipher.DECRYPT_MODE, keySpec);
	    return encrypter.doFinal(encrypted);
	}
	
	private static byte[] generateAesKey(byte[] keyStart) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
	    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
	    sr.setSeed(keyStart);
	    kgen.init(128, sr);
	    return ( (kgen.generateKey()).getEncoded() );
	}
	
	private static String toHex(byte paramArray[]) {
	    if (paramArray == null) return "";
	    
	    StringBuffer hex = new StringBuffer(2 * paramArray.length);
	    for (byte paramInt : paramArray) {
	      appendHex(hex, paramInt);
	    }
	    String result = hex.toString();
	    hex.delete(0, hex.length() - 1);
	    return result;
	}
	
    private static byte[] fromHex(String hex) {
      // An odd-length string loses its last char; a non-hex pair throws NumberFormatException,
      // caught by decrypt. "FF" parses to 255 and byteValue turns it into -1.
      byte[] binary = new byte[hex.length() / 2];
      for (int i = 0; i < binary.length; ++i) {
        binary[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
      }
      return binary;
    }
   
	private static void appendHex(StringBuffer hex, byte hexChar) {
	    // hexChar >> 4 sign-extends negative bytes, so both nibbles are masked with 0xF; byte -1
	    // gives "FF" and 0x3A gives "3A".
	    hex.append("0123456789ABCDEF".charAt(hexChar >> 4 & 0xF)).append("0123456789ABCDEF".charAt(hexChar & 0xF));
	}
}
