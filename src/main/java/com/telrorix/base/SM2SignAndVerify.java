/*
 * Signs and verifies data with SM2 through the TelroRix class, looked up by reflection on each
 * call. A missing class throws ClassNotFoundException. Both methods must use the same scheme name,
 * "sm2sign", for a signature to check out.
 */
package com.telrorix.base;

import java.lang.reflect.Method;

public class SM2SignAndVerify {
	
	//sm2签名
		public static byte[] sm2SignMethod(byte[] hashData, byte[] sm2PrivateKey)
				throws Exception {
			Class<?> TelroRix = Class.forName("TelroRix");
			Method sm2SignMethod = TelroRix.getMethod("sign", String.class, byte[].class, byte[].class);
			byte[] sig = (byte[])sm2SignMethod.invoke(TelroRix.newInstance(), "sm2sign", hashData, sm2PrivateKey);
			return sig;
		}
		
		//sm2验签
		public static boolean sm2VerifyMethod(byte[] hashData,byte[] sig,byte[] sm2PublicKey)
				throws Exception {
			Class<?> TelroRix = Class.forName("TelroRix");
	        Method methodVerify = TelroRix.getMethod("verify", String.class,byte[].class,byte[].class,byte[].class);
	        // Only a return value of exactly 1 counts as a valid signature; 0, -1 or any other int
	        // gives false.
	        int vret = ((Integer) methodVerify.invoke(TelroRix.newInstance(),"sm2sign", hashData, sig, sm2PublicKey)).intValue();
	        if(vret==1)
	        {
	        	return true;
	        }
	        else
	        {
	        	return false;
	        }
		}
}
