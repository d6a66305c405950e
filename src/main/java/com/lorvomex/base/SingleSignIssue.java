/*
 * Signs an issue transaction given as JSON with an SM2 private key and returns the JSON with the
 * signature written in, or a fixed message string on failure. Each overload rebuilds the signed
 * bytes through SingleSignIssueRecombineBytes and ByteStringArrayListToBytes, hashes them with
 * SM3, loads the key through TjParseEncryptionKey and signs with GmUtils. It then parses the JSON
 * again into a MultiSignTempData builder, checks the key against the first public key of the first
 * input, and writes the signature back there. The two overloads differ only in whether
 * readPrivateKey receives a password.
 */
package com.lorvomex.base;

import com.gmsm.utils.GmUtils;
import com.gmsm.utils.TjParseEncryptionKey;
import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;

import transaction.TransactionOuterClass;

public class SingleSignIssue {

	/**
	 * Success and failure both come back as a String, so callers must tell them apart by content:
	 * a key mismatch falls through to the initial text, and each caught exception type returns its
	 * own message.
	 */
	public String singleSignIssueMethod(String jsonFormat, String prikey, String pwd) {

		String resjsonFormat = "The private key is not matching";
		
		try {

			SingleSignIssueRecombineBytes signRecombineBytes = new SingleSignIssueRecombineBytes();
			ArrayList<ByteString> pbByteStringsArrayList = signRecombineBytes.RecombineBytesMethod(jsonFormat);

			ByteStringArrayListToBytes byteStringArrayListToBytes = new ByteStringArrayListToBytes();
			ArrayList<byte[]> bytesArrayList = byteStringArrayListToBytes.pbByteStringArrayListToBytesArrayList(pbByteStringsArrayList);

			// This single array is the exact input to SM3, so what gets signed is the hash of the
			// TxId, token type, value and a zero uint32, not the JSON text.
			byte[] bytes = byteStringArrayListToBytes.bytesArrayListToBytesMethod(bytesArrayList);
		
			GmUtils gmUtils = new GmUtils();
			byte[] sm3bytes = gmUtils.sm3Hash(bytes);

			TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
			byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);

			byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk, pwd);
			// The signature is made before the key check, so with a non-matching key it is
			// computed and then discarded.
			byte[] sig = gmUtils.sm2Sign(privateKey, sm3bytes);
			
			byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
			String pubkHex16 = new String(Hex.encode(pubkbytes));
						
			TransactionOuterClass.MultiSignTempData.Builder singleSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();
			// A second parse gives a fresh builder to edit, because RecombineBytesMethod keeps its
			// own builder to itself.
			JsonFormat.merge(jsonFormat, singleSignIssue);	
			
			// The stored key is Base64 text held as UTF-8 bytes. After decoding, the first byte is
			// dropped, so a 65-byte key becomes 64 bytes, or 128 hex characters, and it matches
			// only if priToPubKey returns those same bytes. A key that decodes to nothing gives
			// length -1, and the resulting NegativeArraySizeException ends in the generic catch.
			byte[] pub = Base64.getDecoder().decode(singleSignIssue.getIn(0).getPubkeys(0).toStringUtf8());
			byte[] pubout = new byte[pub.length-1];
			System.arraycopy(pub, 1, pubout, 0, pub.length-1);
			if ((Util.getHexString(pubout)).equalsIgnoreCase(pubkHex16) == true) {
				// setSigntures replaces index 0, so in[0] must already hold a signature entry. The
				// Base64 text of the signature is stored as UTF-8 bytes, mirroring how the public
				// keys are read.
				TransactionOuterClass.TXInput.Builder txInputBuilder = singleSignIssue.getInBuilder(0).setSigntures(0, 
						ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));
				singleSignIssue.setIn(0, txInputBuilder.build());
				resjsonFormat = JsonFormat.printToString(singleSignIssue.build());
				return resjsonFormat;
			}
			
		}catch (ClassCastException e) {
			System.out.println("The  key does not match the private.");
			return resjsonFormat = "The  key does not match the private.";
		} catch (NullPointerException e) {
			System.out.println("The private or key is empty.");
			return resjsonFormat = "The private or key is empty.";
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("The privateKey format is incorret");
			return resjsonFormat = "The privateKey format is incorret";
		} catch (FileNotFoundException e) {
			System.out.println("The file path could not be find. ");
			return resjsonFormat = "The file path could not be find.";
		} catch (JsonFormat.ParseException e) {
			System.out.println("The deserialization objects failed.");
			return resjsonFormat = "The deserialization objects failed.";
		} catch (IllegalStateException e) {
			System.out.println("The key does not match the private.");
			return resjsonFormat = "The key does not match the private.";
		} catch (Exception e) {
			System.out.println("Something is wrong. ");
			e.printStackTrace();
			return resjsonFormat = "Something is wrong. ";
		}
		
		return resjsonFormat;
	}
	
	
	/**
	 * Same flow as the overload above, but readPrivateKey is called without a password.
	 */
	public String singleSignIssueMethod(String jsonFormat, String prikey) {

		String resjsonFormat = "The private key is not matching";
		
		try {

			SingleSignIssueRecombineBytes signRecombineBytes = new SingleSignIssueRecombineBytes();
			ArrayList<ByteString> pbByteStringsArrayList = signRecombineBytes.RecombineBytesMethod(jsonFormat);

			ByteStringArrayListToBytes byteStringArrayListToBytes = new ByteStringArrayListToBytes();
			ArrayList<byte[]> bytesArrayList = byteStringArrayListToBytes.pbByteStringArrayListToBytesArrayList(pbByteStringsArrayList);

			byte[] bytes = byteStringArrayListToBytes.bytesArrayListToBytesMethod(bytesArrayList);
		
			GmUtils gmUtils = new GmUtils();
			byte[] sm3bytes = gmUtils.sm3Hash(bytes);

			TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
			byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);

			byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk);
			byte[] sig = gmUtils.sm2Sign(privateKey, sm3bytes);
			
			byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
			String pubkHex16 = new String(Hex.encode(pubkbytes));
						
			TransactionOuterClass.MultiSignTempData.Builder singleSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();
			JsonFormat.merge(jsonFormat, singleSignIssue);	
			
			byte[] pub = Base64.getDecoder().decode(singleSignIssue.getIn(0).getPubkeys(0).toStringUtf8());
			byte[] pubout = new byte[pub.length-1];
			System.arraycopy(pub, 1, pubout, 0, pub.length-1);
			// Only an exact case-insensitive hex match leads to the returned JSON; otherwise the
			// default text set at the start is returned.
			if ((Util.getHexString(pubout)).equalsIgnoreCase(pubkHex16) == true) {
				TransactionOuterClass.TXInput.Builder txInputBuilder = singleSignIssue.getInBuilder(0).setSigntures(0, 
						ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));
				singleSignIssue.setIn(0, txInputBuilder.build());
				resjsonFormat = JsonFormat.printToString(singleSignIssue.build());
				return resjsonFormat;
			}
			
		}catch (ClassCastException e) {
			System.out.println("The  key does not match the private.");
			return resjsonFormat = "The  key does not match the private.";
		} catch (NullPointerException e) {
			System.out.println("The private or key is empty.");
			return resjsonFormat = "The private or key is empty.";
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("The privateKey format is incorret");
			return resjsonFormat = "The privateKey format is incorret";
		} catch (FileNotFoundException e) {
			System.out.println("The file path could not be find. ");
			return resjsonFormat = "The file path could not be find.";
		} catch (JsonFormat.ParseException e) {
			System.out.println("The deserialization objects failed.");
			return resjsonFormat = "The deserialization objects failed.";
		} catch (IllegalStateException e) {
			System.out.println("The key does not match the private.");
			return resjsonFormat = "The key does not match the private.";
		} catch (Exception e) {
			System.out.println("Something is wrong. ");
			e.printStackTrace();
			return resjsonFormat = "Something is wrong. ";
		}
		
		return resjsonFormat;
	}

}
