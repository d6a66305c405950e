/*
 * Adds an SM2 signature to every input of a transfer transaction, given as JSON, whose public key
 * list holds the key derived from the supplied private key. The key is loaded through
 * TjParseEncryptionKey and turned into a hex public key with GmUtils before the JSON is parsed
 * into a MultiSignTempData builder. Each input is then scanned key by key. On a match, the
 * Base64-decoded TxId and the input's M, encoded by BitStream.PutUint32, are combined by
 * MultiSignTransferAccounts.byteMerger, signed, and stored in that input's first signature slot.
 * The two overloads differ only in whether readPrivateKey receives a password.
 */
package com.lorvomex.base;

import com.gmsm.utils.GmUtils;
import com.gmsm.utils.TjParseEncryptionKey;
import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;
import com.lorvomex.bitstream.BitStream;

import java.io.FileNotFoundException;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;

import transaction.TransactionOuterClass;

public class SingleSignTransferAccounts {	
		
	/**
	 * Returns the re-printed JSON when at least one input matched, the initial text when none did,
	 * and a fixed message for each caught exception type.
	 */
	public String singleSignTransferAccountsMethod(String jsonFormat, String prikey, String pwd) {
		
		String resjsonFormat = "The private key is not matching";
		
		try {

			TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
			byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);

			byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk, pwd);
			
			GmUtils gmUtils = new GmUtils();
			byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
			// Compared case-insensitively with each stored key minus its first byte, so a match
			// needs priToPubKey to return the key without that leading byte.
			String pubkHex16 = new String(Hex.encode(pubkbytes));
			
			TransactionOuterClass.MultiSignTempData.Builder singletransfer = TransactionOuterClass.MultiSignTempData.newBuilder();
			JsonFormat.merge(jsonFormat, singletransfer);

			// Set on any match, so that JSON with no matching input is never returned as if it
			// were signed.
			boolean flag = false;
			for (int i = 0; i < singletransfer.getInList().size(); i++) {
				TransactionOuterClass.TXInput txInputElem = singletransfer.getIn(i);
				// Every key of every input is checked. If the same key appears twice in one input,
				// that input is signed twice and the second signature overwrites slot 0.
				for (int j = 0; j < txInputElem.getPubkeysList().size(); j++) {
					// Each entry is Base64 text held as UTF-8. An entry that decodes to zero bytes
					// gives a copy length of -1, and the NegativeArraySizeException is handled by
					// the generic catch.
					byte[] pub = Base64.getDecoder().decode(singletransfer.getIn(i).getPubkeys(j).toStringUtf8());
					byte[] pubout = new byte[pub.length-1];
					System.arraycopy(pub, 1, pubout, 0, pub.length-1);
					if((Util.getHexString(pubout)).equalsIgnoreCase(pubkHex16)==true) {
						byte[] txid = Base64.getDecoder().decode(singletransfer.getIn(i).getTxId().toByteArray());
						int m = singletransfer.getIn(i).getM();
						BitStream bs = new BitStream();
						byte[] mBytes = bs.PutUint32(m);
						// Unlike the issue signer, these combined bytes are passed to sm2Sign
						// without sm3Hash, so the message is the TxId and M exactly as byteMerger
						// joins them.
						byte[] recombineBytes = MultiSignTransferAccounts.byteMerger(txid, mBytes);
						flag = true;
						byte[] sig = gmUtils.sm2Sign(privateKey, recombineBytes);
						// setSigntures(0, ...) replaces an existing first entry, so each matched
						// input must already carry a signature slot. The signature is stored as
						// the UTF-8 bytes of its Base64 text.
						TransactionOuterClass.TXInput.Builder txInputBuilder = singletransfer.getInBuilder(i).setSigntures(0, 
								ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));
						singletransfer.setIn(i, txInputBuilder.build());
					}
				}
			}
			
			// Printing happens only after the whole scan, so every matching input is signed before
			// the JSON is built once.
			if (flag == true) {
				resjsonFormat = JsonFormat.printToString(singletransfer.build());
				return resjsonFormat;
			}

		} catch (ClassCastException e) {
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
		// Reached when the scan found no matching key, returning the default text.
		return resjsonFormat;
	}
	
	/**
	 * Same scan and signing as the overload above, but readPrivateKey is called without a
	 * password.
	 */
	public String singleSignTransferAccountsMethod(String jsonFormat, String prikey) {
		
		String resjsonFormat = "The private key is not matching";
		
		try {

			TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
			byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);

			byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk);
			
			GmUtils gmUtils = new GmUtils();
			byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
			String pubkHex16 = new String(Hex.encode(pubkbytes));
			
			TransactionOuterClass.MultiSignTempData.Builder singletransfer = TransactionOuterClass.MultiSignTempData.newBuilder();
			JsonFormat.merge(jsonFormat, singletransfer);

			boolean flag = false;
			for (int i = 0; i < singletransfer.getInList().size(); i++) {
				TransactionOuterClass.TXInput txInputElem = singletransfer.getIn(i);
				for (int j = 0; j < txInputElem.getPubkeysList().size(); j++) {
					byte[] pub = Base64.getDecoder().decode(singletransfer.getIn(i).getPubkeys(j).toStringUtf8());
					byte[] pubout = new byte[pub.length-1];
					System.arraycopy(pub, 1, pubout, 0, pub.length-1);
					if((Util.getHexString(pubout)).equalsIgnoreCase(pubkHex16)==true) {
						byte[] txid = Base64.getDecoder().decode(singletransfer.getIn(i).getTxId().toByteArray());
						int m = singletransfer.getIn(i).getM();
						BitStream bs = new BitStream();
						byte[] mBytes = bs.PutUint32(m);
						byte[] recombineBytes = MultiSignTransferAccounts.byteMerger(txid, mBytes);
						flag = true;
						byte[] sig = gmUtils.sm2Sign(privateKey, recombineBytes);
						TransactionOuterClass.TXInput.Builder txInputBuilder = singletransfer.getInBuilder(i).setSigntures(0, 
								ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));
						singletransfer.setIn(i, txInputBuilder.build());
					}
				}
			}
			
			// As above, one print after all matched inputs are signed; with no match, the default
			// text is returned instead.
			if (flag == true) {
				resjsonFormat = JsonFormat.printToString(singletransfer.build());
				return resjsonFormat;
			}

		} catch (ClassCastException e) {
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
