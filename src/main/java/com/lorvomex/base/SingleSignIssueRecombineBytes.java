/*
 * Collects, from a MultiSignTempData JSON, the byte fields that an issue signature covers.
 * RecombineBytesMethod returns four entries in fixed order: the Base64-decoded TxId of the first
 * input, the Base64-decoded TokenType of the first output, that output's Value as a BitStream
 * uint64, and a BitStream uint32 of zero.
 */
package com.lorvomex.base;

import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;
import com.lorvomex.bitstream.BitStream;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import transaction.TransactionOuterClass;

public class SingleSignIssueRecombineBytes {

	public ArrayList<ByteString> RecombineBytesMethod(String jsonFormat) throws JsonFormat.ParseException{

		TransactionOuterClass.MultiSignTempData.Builder multiSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();			
		JsonFormat.merge(jsonFormat, multiSignIssue);	

		ArrayList<ByteString> res = new ArrayList<ByteString>();
		
		// Get invalue TxID
		List<TransactionOuterClass.TXInput> ins = multiSignIssue.getInList();
		ByteString inbs = ins.get(0).getTxId();
		
		// The field bytes are read as Base64 text, so a TxId that is not valid Base64 throws
		// IllegalArgumentException. An empty input list has already failed at get(0).
		res.add(ByteString.copyFrom(Base64.getDecoder().decode(inbs.toByteArray())));
		
		// Get outvalue TokenType
		List<TransactionOuterClass.TXOutput> outs = multiSignIssue.getOutList();
		ByteString outbs = outs.get(0).getTokenType();
		
		res.add(ByteString.copyFrom(Base64.getDecoder().decode(outbs.toByteArray())));
		
		// Get outvalue Value
		long v = multiSignIssue.getOut(0).getValue();
		BitStream bs = new BitStream();
		byte[] b = bs.PutUint64(v); 
		res.add(ByteString.copyFrom(b));

		// The fourth entry is always PutUint32(0), whatever the JSON holds.
		res.add(ByteString.copyFrom(bs.PutUint32(0)));
		
		return res;
	}
	
	public ArrayList<ByteString> genPubkeyHashMethod(byte[] pubkX, byte[] pubkY) throws JsonFormat.ParseException{
		
		// X fills bytes 0 to 31 and Y fills bytes 32 to 63. Either array shorter than 32 bytes
		// throws IndexOutOfBoundsException.
		byte[] data = new byte[64];
		System.arraycopy(pubkX, 0, data, 0, 32);
		System.arraycopy(pubkY, 0, data, 32, 32);
		ArrayList<ByteString> res = new ArrayList<ByteString>();
		
		return res;
	}
}
