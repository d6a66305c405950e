/*
 * Splits an SM2 public key into 32-byte X and Y coordinates. It accepts a 65-byte key with a
 * leading byte or a bare 64-byte key, and returns null for any other length.
 */
package com.telrorix.base;

import com.telrorix.utils.Util;

public class GetXY {

	//获取公钥x坐标
	public static byte[] GetXMethod(byte[] sm2PublicKey) throws Exception {
		
		byte[] X = new byte[32];
		// For 65 bytes, X is bytes 1 to 32 and Y is bytes 33 to 64; for 64 bytes, X is bytes 0 to
		// 31 and Y is bytes 32 to 63. A null key throws NullPointerException.
		if (sm2PublicKey.length == 65) {
			System.arraycopy(sm2PublicKey, 1, X, 0, 32);
			return X;
		} else if ((sm2PublicKey.length == 64)) {
			System.arraycopy(sm2PublicKey, 0, X, 0, 32);
			return X;
		} else {
			return null;
		}
	}

	//获取公钥Y坐标
	public static byte[] GetYMethod(byte[] sm2PublicKey) throws Exception {
		
		byte[] Y = new byte[32];
		if (sm2PublicKey.length == 65) {
			System.arraycopy(sm2PublicKey, 33, Y, 0, 32);
			return Y;
		} else if (sm2PublicKey.length == 64) {
			System.arraycopy(sm2PublicKey, 32, Y, 0, 32);
			return Y;
		} else {
			return null;
		}
	}

	public static void main(String args[]) throws Exception {
		
		String sm2PublicKeyHex = "0475EFD30D8E3DCD4E69E348698F2FCDD7ACF56C44F0CFC9708A345D26FBF5960AC6E4F3C180167C4064B10DAA30EA69CD69745CDDA694E202795ACA4CA781787A";
		byte[] sm2PublicKey = Util.hexStringToBytes(sm2PublicKeyHex);
		// Both results are discarded, so main prints nothing.
		GetXMethod(sm2PublicKey);
		GetYMethod(sm2PublicKey);
	}

}
