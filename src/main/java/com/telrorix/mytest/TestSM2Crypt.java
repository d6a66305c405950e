/*
 * Encrypts "abc" with an SM2 public key through TelroRix, found by reflection, then decrypts the
 * ciphertext with a 121-byte private key array. It prints the ciphertext and the plaintext in hex
 * and reports whether the round trip gave back the original bytes.
 */
package com.telrorix.mytest;

import com.telrorix.utils.Util;

import java.lang.reflect.Method;
import java.util.Arrays;

public class TestSM2Crypt {

    public static void main(String[] args) throws ClassNotFoundException {

        // Every exception, including a missing TelroRix class or an error raised inside the
        // invoked method, is caught and printed, so main returns normally.
        try {

            //************************************sm2加解密测试
            byte hashData[] = "abc".getBytes();
            // "abc" has the same bytes in UTF-8 and in common default charsets, so this prints
            // "abc".
            String hashDataStr = new String(hashData, "UTF-8");
            System.out.println("原文：" + hashDataStr);
            System.out.println("原文16进制:" + Util.byteToHex(hashData));

    		//sm2私钥（DER编码，需替换为实际私钥）
    		byte[] sm2PrivateKey = new byte[121];
    		
    		// The public key is passed to publicKeyEncrypt as this whole byte array, with no
    		// parsing here.
    		byte[] sm2PublicKey = {
				0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte)0x86, 0x48, (byte)0xCE, 0x3D, 0x02, 0x01, 0x06, 0x08, 0x2A, (byte)0x81, 0x1C, (byte)0xCF, 0x55, 0x01, (byte)0x82, 0x2D, 0x03, 0x42,
				0x00, 0x04, (byte)0xB1, 0x1E, 0x4C, (byte)0x8C, (byte)0xA9, 0x02, (byte)0xF2, (byte)0x8D, (byte)0x8B, (byte)0x98, (byte)0xD2, (byte)0xD0, (byte)0xC4, (byte)0xF1, 0x60, (byte)0x91,
			    (byte)0xFB, 0x61, 0x62, 0x00, (byte)0xCF, (byte)0x93, 0x4E, 0x3F, (byte)0xCA, (byte)0xFD, (byte)0xF7, (byte)0x9D, 0x76, (byte)0xB8, 0x2B, (byte)0xB3,
				0x30, (byte)0x98, 0x65, (byte)0xF5, 0x12, (byte)0xAB, 0x45, 0x78, 0x29, (byte)0x87, (byte)0xDC, 0x74, 0x07, 0x75, (byte)0xD0, 0x68, (byte)0xAD,
			    (byte)0x85, 0x71, 0x08, (byte)0xC2, 0x19, (byte)0xF0, (byte)0xF4, (byte)0xCA, 0x6E, (byte)0xE1, (byte)0xEA, (byte)0x86, (byte)0xE6, 0x21, 0x76
        	};
    		
	        //公钥加密
	        Class<?> TelroRix = Class.forName("TelroRix");
	        Method sm2EncryptMethod = TelroRix.getMethod("publicKeyEncrypt", String.class,
	                byte[].class, byte[].class);
	        // The scheme name "sm2encrypt-with-sm3" must equal the one passed to publicKeyDecrypt
	        // below, or decryption cannot recover the text.
	        byte[] sm2Ciphertext = (byte[]) sm2EncryptMethod.invoke(TelroRix.newInstance(),
	                 "sm2encrypt-with-sm3", hashData, sm2PublicKey);
	        // SM2 ciphertext is longer than the 3-byte input because it carries extra data along
	        // with the encrypted bytes.
	        System.out.println("SM2 非对称加密长度: " + sm2Ciphertext.length);

	        System.out.print("SM2 Ciphertext : ");
	        for (int i = 0; i < sm2Ciphertext.length; i++) {
	            System.out.printf("%02X", sm2Ciphertext[i]);
	        }
	        System.out.print("\n");

	        //私钥解密
	        Method sm2DecryptMethod = TelroRix.getMethod("publicKeyDecrypt", String.class,
	                byte[].class, byte[].class);
	        // A new TelroRix instance is made here, so decryption relies only on its arguments,
	        // not on state left by the encrypt call.
	        byte[] sm2Plaintext = (byte[]) sm2DecryptMethod.invoke(TelroRix.newInstance(),
	                 "sm2encrypt-with-sm3", sm2Ciphertext, sm2PrivateKey);
	       
	        System.out.print("SM2 Plaintext : ");
	        for (int i = 0; i < sm2Plaintext.length; i++)
	            System.out.printf("%02X", sm2Plaintext[i]);
	        System.out.print("\n");
	        
	        String str = new String(sm2Plaintext, "UTF-8");
	        System.out.println("SM2 Plaintext : " + str);
	        
	        // Arrays.equals compares lengths first and then each byte; the message is "match" or
	        // "no match".
	        if(Arrays.equals(hashData, sm2Plaintext)) {
	        	System.out.println("匹配");
	        } else {
	        	System.out.println("不匹配");
	        }
	        
	        System.out.print("\n");
	        
	        
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

}
