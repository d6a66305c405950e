package com.lorvomex.bitstream;

import java.nio.ByteBuffer;

/**
 * Encodes integers as fixed-size big-endian bytes, the byte order of
 * MultiSignTransferAccounts.int2ByteArray.
 */
public class BitStream {

    public byte[] PutUint64(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    public byte[] PutUint32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

}
