/*
 * Returns the SM3Hash.sm3HashMethod digest of a public key and passes any exception to the caller.
 */
package com.lorvomex.base;

import com.telrorix.base.SM3Hash;

public class CalculatePubkHash {

	     public byte[] calculatePubkHashmethod(byte[] pubk) throws Exception 
	     {
        	 byte[] pubkHash=SM3Hash.sm3HashMethod(pubk);
            return pubkHash;
	    }


}
