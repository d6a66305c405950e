/*
 * Checks whether a key pair matches by encrypting "abc" with the public key, decrypting it with
 * the private key and comparing the bytes.
 */
package com.telrorix.base;

import java.util.Arrays;

public class MatchKeys {
	
	//判断公私钥对是否匹配
	public static boolean MatchKeysMethod(byte[] sm2PublicKey, byte[] sm2PrivateKey)
			throws Exception {
		
		// Any error from the library propagates as an exception rather than a false result.
		byte hashData[] = "abc".getBytes();

		byte[] sm2Ciphertext = SM2EncryptAndDecrypt.sm2EncryptMethod(hashData,
				sm2PublicKey);
		byte[] sm2Plaintext = SM2EncryptAndDecrypt.sm2DecryptMethod(
				sm2Ciphertext, sm2PrivateKey);

		if(Arrays.equals(hashData, sm2Plaintext))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
