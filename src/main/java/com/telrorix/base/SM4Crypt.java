/*
 * Encrypts and decrypts with SM4 through TelroRix, found by reflection. A fresh instance is made
 * on each call, so no state is shared between the two methods.
 */
package com.telrorix.base;

import java.lang.reflect.Method;

public class SM4Crypt {

	//sm4对称加密
	public static byte[] sm4SymmetricEncryptMethod(byte[] clearText,byte[] sm4Key,byte[] sm4IV) throws Exception {

	        Class<?> TelroRix = Class.forName("TelroRix");
	        Method sm4SymmetricEncryptMethod = TelroRix.getMethod("symmetricEncrypt", String.class,byte[].class,byte[].class,byte[].class);
	        // The scheme name "SMS4" must match the one at decryption. Decryption recovers the
	        // clear text only when it is given the same key and IV as encryption.
	        byte[] ciphertext = (byte[]) sm4SymmetricEncryptMethod.invoke(TelroRix.newInstance(),"SMS4", clearText, sm4Key, sm4IV);
	    	return ciphertext;
	}

	    //sm4对称解密
	public static byte[] sm4SymmetricDecryptMethod(byte[] ciphertext,byte[] sm4Key,byte[] sm4IV) throws Exception {
	        Class<?> TelroRix = Class.forName("TelroRix");
	        Method sm4SymmetricDecryptMethod =TelroRix.getMethod("symmetricDecrypt", String.class,byte[].class,byte[].class,byte[].class);
	        byte[] plaintext = (byte[]) sm4SymmetricDecryptMethod.invoke(TelroRix.newInstance(),"SMS4", ciphertext, sm4Key, sm4IV);
	        return plaintext;
	    }
}
