package com.lorvomex.base;

import java.nio.charset.StandardCharsets;

public class Util {

    // Hex text of the bytes; the same routine as com.telrorix.utils.Util.byteToHex.
    public static String getHexString(byte[] bytes) {
        return com.telrorix.utils.Util.byteToHex(bytes);
    }

    public static String byteToHex(byte[] bytes) {
        return com.telrorix.utils.Util.byteToHex(bytes);
    }

    // The bytes read as UTF-8 text.
    public static String byteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

}
