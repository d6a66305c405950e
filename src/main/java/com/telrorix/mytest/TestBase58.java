/*
 * Creates a Base58 instance and decodes a hex public key string into bytes with
 * Util.hexStringToBytes; main prints nothing.
 */
package com.telrorix.mytest;

import com.gmsm.utils.Base58;
import com.telrorix.utils.Util;

public class TestBase58 {

    public static void main(String[] args) throws Exception {
    	
    	Base58 b58 = new Base58();
    	String sm2Publickey = "046445a6079449bbc58226b1a7263a128758a4ec24b0b14960757ad21a0d033e679a57d2b9f9d7e819341c1cbbb1df3b6cdb82a1b4a7a7fa5bb17dccd0e0cd5bb5";
    	byte[] to = Util.hexStringToBytes(sm2Publickey);
	}

}
