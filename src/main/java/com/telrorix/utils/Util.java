/*
 * Converts between hex text and bytes with Bouncy Castle's Hex encoder; output is upper-cased.
 */
package com.telrorix.utils;

import org.bouncycastle.util.encoders.Hex;

public class Util {

	//16进制字符串转字节数组，大小写均可
	public static byte[] hexStringToBytes(String hex) {
		return Hex.decode(hex);
	}

	//字节数组转大写16进制字符串
	public static String byteToHex(byte[] bytes) {
		return Hex.toHexString(bytes).toUpperCase();
	}

}
