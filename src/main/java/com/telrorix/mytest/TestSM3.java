/*
 * Hashes the bytes of "abc" with SM3 through reflection on TelroRix, then prints the digest length
 * and the digest in uppercase hex.
 */
package com.telrorix.mytest;

import java.lang.reflect.Method;

public class TestSM3 {

	public static void main(String[] args) throws ClassNotFoundException {

        // The digest is declared outside the try block, so it stays null if any step fails.
        byte[] dgst = null;
        try {
            //sm3哈希
            Class<?> TelroRix = Class.forName("TelroRix");
            Method sm3DigestMethod = TelroRix.getMethod("digest", String.class, byte[].class);
            // The name "SM3" selects the algorithm; an unknown name would fail inside the library.
            dgst = (byte[])sm3DigestMethod.invoke(TelroRix.newInstance(), "SM3", "abc".getBytes());
            System.out.println("sm3哈希长度：" + dgst.length);
            System.out.print("SM3(\"abc\") = ");
            for (int i = 0; i < dgst.length; i++)
                System.out.printf("%02X", dgst[i]);
            System.out.println("");
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

}
