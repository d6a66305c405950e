/*
 * Signs "abc" with SM2 using a 121-byte private key array, then verifies the signature against a
 * fixed public key byte array. The signature prints in hex and the verification result prints as
 * the raw int from the library.
 */
package com.telrorix.mytest;

import java.lang.reflect.Method;

public class TestSM2SignAndVerify {

	public static void main(String[] args) throws ClassNotFoundException {
		
		// Any exception, including a missing TelroRix class or an error inside sign or verify, is
		// caught and printed, so main returns normally.
		try {

            //************************************sm2签名、验签测试
            byte hashData[] = "abc".getBytes();
            
    		//sm2私钥（DER编码，需替换为实际私钥）
    		byte[] sm2PrivateKey = new byte[121];
    		
    		// The key bytes go to verify as a single array; verification succeeds only if this key
    		// pairs with the private key used to sign.
    		byte[] sm2PublicKey = {
				0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte)0x86, 0x48, (byte)0xCE, 0x3D, 0x02, 0x01, 0x06, 0x08, 0x2A, (byte)0x81, 0x1C, (byte)0xCF, 0x55, 0x01, (byte)0x82, 0x2D, 0x03, 0x42,
				0x00, 0x04, (byte)0xB1, 0x1E, 0x4C, (byte)0x8C, (byte)0xA9, 0x02, (byte)0xF2, (byte)0x8D, (byte)0x8B, (byte)0x98, (byte)0xD2, (byte)0xD0, (byte)0xC4, (byte)0xF1, 0x60, (byte)0x91,
			    (byte)0xFB, 0x61, 0x62, 0x00, (byte)0xCF, (byte)0x93, 0x4E, 0x3F, (byte)0xCA, (byte)0xFD, (byte)0xF7, (byte)0x9D, 0x76, (byte)0xB8, 0x2B, (byte)0xB3,
				0x30, (byte)0x98, 0x65, (byte)0xF5, 0x12, (byte)0xAB, 0x45, 0x78, 0x29, (byte)0x87, (byte)0xDC, 0x74, 0x07, 0x75, (byte)0xD0, 0x68, (byte)0xAD,
			    (byte)0x85, 0x71, 0x08, (byte)0xC2, 0x19, (byte)0xF0, (byte)0xF4, (byte)0xCA, 0x6E, (byte)0xE1, (byte)0xEA, (byte)0x86, (byte)0xE6, 0x21, 0x76
        	};
            
	        //sm2签名
	        byte[] sig = null;
	        Class<?> TelroRix = Class.forName("TelroRix");
	        Method sm2SignMethod = TelroRix.getMethod("sign", String.class, byte[].class, byte[].class);
	        // Each reflective call makes a new TelroRix instance, so the "sm2sign" scheme name
	        // must be repeated in the verify call.
	        sig = (byte[])sm2SignMethod.invoke(TelroRix.newInstance(), "sm2sign", hashData, sm2PrivateKey);
	        System.out.print("SM2 Signature : ");
	        // Each byte prints as two uppercase hex digits, with negative bytes shown as unsigned
	        // values.
	        for(int i=0;i<sig.length;i++)
	            System.out.printf("%02X", sig[i]);
	        System.out.print("\n");
	        
	        //sm2验签
	        Method methodVerify = TelroRix.getMethod("verify", String.class, byte[].class, byte[].class, byte[].class);
	        // The int is printed as is; the library wrapper treats only 1 as valid.
	        int vret = ((Integer) methodVerify.invoke(TelroRix.newInstance(), "sm2sign", hashData,sig,sm2PublicKey)).intValue();
	        System.out.println("Verification result = " + vret);
	        System.out.println("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
