/*
 * Signs "abc" with SM2 using a private key read from a PEM file. It then verifies the signature
 * against a public key from a second PEM file and prints the signature in hex and the raw
 * verification result.
 */
package com.telrorix.mytest;

import com.telrorix.base.ParsePemKey;

import java.lang.reflect.Method;

public class TestSM2 {

    static {
        // Runs once when the class loads, before main; if the native library is not on
        // java.library.path, UnsatisfiedLinkError is thrown.
        System.loadLibrary("MyTelrorix");
    }

	//sm2签名、验签测试
	public static void main(String[] args) throws Exception {
		
		byte hashData[] = "abc".getBytes();
		// Both paths are fixed, so main fails unless the files exist there.
		byte[] derPrik = ParsePemKey.readKeyFromPem("I:\\cert\\tjgm\\priv.pem");
		byte[] derPub = ParsePemKey.readKeyFromPem("I:\\cert\\tjgm\\pub.pem");
		//sign
		byte[] sig = null;
		Class<?> TelroRix = Class.forName("TelroRix");
		Method sm2SignMethod = TelroRix.getMethod("sign", String.class,
				byte[].class, byte[].class);
		sig = (byte[]) sm2SignMethod.invoke(TelroRix.newInstance(), "sm2sign",
				hashData, derPrik);
		System.out.print("SM2 Signature : ");
		// Each byte prints as two uppercase hex digits; %02X formats a negative Byte as unsigned,
		// so -1 prints "FF".
		for (int i = 0; i < sig.length; i++)
			System.out.printf("%02X", sig[i]);
		System.out.print("\n");
		// verify
		Method methodVerify = TelroRix.getMethod("verify", String.class,
				byte[].class, byte[].class, byte[].class);
		int vret = ((Integer) methodVerify.invoke(TelroRix.newInstance(),
				"sm2sign", hashData, sig, derPub)).intValue();
		System.out.println("Verification result = " + vret);
		System.out.println("");
	}
	
	
}
