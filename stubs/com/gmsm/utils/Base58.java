/*
 * Stand-in for Base58 of com.gmsm.utils, an outside crypto helper library that cannot be had
 * here. It holds only the member the SDK calls: Base58 text in the Bitcoin alphabet.
 */
package com.gmsm.utils;

import java.math.BigInteger;

public class Base58 {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    /** Each leading zero byte becomes a '1'; the rest is the number written in base 58. */
    public String encode(byte[] input) {
        StringBuilder text = new StringBuilder();
        for (BigInteger n = new BigInteger(1, input); n.signum() > 0; n = n.divide(BASE)) {
            text.append(ALPHABET.charAt(n.mod(BASE).intValue()));
        }
        for (int i = 0; i < input.length && input[i] == 0; i++) {
            text.append(ALPHABET.charAt(0));
        }
        return text.reverse().toString();
    }

}
