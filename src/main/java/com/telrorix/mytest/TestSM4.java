package com.telrorix.mytest;

import com.telrorix.utils.Util;

import java.lang.reflect.Method;

public class TestSM4 {

    public static void main(String[] args) throws ClassNotFoundException {
        try {
            // TelroRix is loaded by name from the default package and called through reflection, so
            // if it is absent that shows up only at run time and is printed by the catch below.
            Class<?> telrorix= Class.forName("TelroRix");

            byte[] key = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8};
            byte[] iv = new byte[16];   // 初始化向量iv
            System.out.println("原文：01234567");
            System.out.println("原文16进制:" + Util.byteToHex("01234567".getBytes()));

            // 1、sm4 加密
            Method sm4SymmetricEncryptMethod = telrorix.getMethod("symmetricEncrypt", String.class, byte[].class, byte[].class, byte[].class);
            byte[] ciphertext = (byte[]) sm4SymmetricEncryptMethod.invoke(telrorix.newInstance(), "SMS4","01234567".getBytes(),key,iv);
            System.out.println("sm4密文长度：" + ciphertext.length);
            System.out.print("Ciphertext: ");
            for (int i = 0; i < ciphertext.length; i++) {
                System.out.printf("%02X", ciphertext[i]);
            }
            System.out.println("");

            // 2、sm4 解密
            Method sm4SymmetricDecryptMethod = telrorix.getMethod("symmetricDecrypt", String.class, byte[].class, byte[].class, byte[].class);
            // Decryption must use the same key and iv as encryption for the printed plaintext hex
            // to match the original.
            byte[] plaintext = (byte[]) sm4SymmetricDecryptMethod.invoke(telrorix.newInstance(), "SMS4",ciphertext,key,iv);
            System.out.print("Plaintext 解析原文16进制: ");
            for (int i = 0; i < plaintext.length; i++) {
                System.out.printf("%02X", plaintext[i]);
            }
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
