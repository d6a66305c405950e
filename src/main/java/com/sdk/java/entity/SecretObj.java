/*
 * Holds one Secret entry as two strings, an encrypted key and a public key, set and read through
 * plain accessors.
 */
package com.sdk.java.entity;

/**
 * 数据隐私存证中的一个接收者：加密的密钥与其公钥
 */

public class SecretObj {

		private String Cipher;
		private String Pubkey;
		public String getCipher() {
			return Cipher;
		}
		public void setCipher(String cipher) {
			Cipher = cipher;
		}
		public String getPubkey() {
			return Pubkey;
		}
		public void setPubkey(String pubkey) {
			Pubkey = pubkey;
		}

}
