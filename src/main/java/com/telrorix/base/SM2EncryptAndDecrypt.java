package com.telrorix.base;

import java.lang.reflect.Method;

/**
 * These methods reach the TelroRix class by reflection, so it must be on the classpath or
 * ClassNotFoundException is thrown.
 */
public class SM2EncryptAndDecrypt {
	
	//sm2公钥加密
	public static byte[] sm2EncryptMethod(byte[] hashData, byte[] sm2PublicKey)
			throws Exception {

		Class<?> TelroRix = Class.forName("TelroRix");
		Method sm2EncryptMethod = TelroRix.getMethod("publicKeyEncrypt",
				String.class, byte[].class, byte[].class);
		// Each call makes a new TelroRix instance; the scheme name must equal the one used for
		// decryption.
		byte[] sm2Ciphertext = (byte[]) sm2EncryptMethod.invoke(
				TelroRix.newInstance(), "sm2encrypt-with-sm3", hashData,
				sm2PublicKey);

		return sm2Ciphertext;
	}

	//sm2私钥解密
	public static byte[] sm2DecryptMethod(byte[] sm2Ciphertext,
			byte[] sm2PrivateKey) throws Exception {
		
		Class<?> TelroRix = Class.forName("TelroRix");
		Method sm2DecryptMethod = TelroRix.getMethod("publicKeyDecrypt",
				String.class, byte[].class, byte[].class);
		// Errors raised inside the library arrive wrapped in InvocationTargetException.
		byte[] sm2Plaintext = (byte[]) sm2DecryptMethod.invoke(
				TelroRix.newInstance(), "sm2encrypt-with-sm3", sm2Ciphertext,
				sm2PrivateKey);

		return sm2Plaintext;
	}

}
