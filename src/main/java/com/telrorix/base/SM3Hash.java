package com.telrorix.base;

import java.lang.reflect.Method;

public class SM3Hash {
	
	//sm3哈希	
	public static byte[] sm3HashMethod(byte[] hashData)
			throws Exception {
			Class<?> TelroRix = Class.forName("TelroRix");
			Method sm3DigestMethod = TelroRix.getMethod("digest", String.class,byte[].class);
			// Hashes the whole input under the name "SM3"; TelroRix must be loadable.
			byte[] dgst = (byte[]) sm3DigestMethod.invoke(TelroRix.newInstance(),"SM3",hashData);
			return dgst;
		}

}
