/*
 * Adds the holder's SM2 signature to a multi-signature transfer given as JSON, and returns the
 * updated JSON. The private key is read from PEM text, with or without a password, and its public
 * key is hex-encoded. Each input's listed public keys are compared with it, and each match is
 * signed. The signed message is the input's decoded TxId followed by its M value. The signature
 * goes into the input's signature slot at the same index as the matching key. Any failure is
 * turned into a fixed message string rather than thrown, so callers must tell success from failure
 * by the returned text.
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

/**
 * Multi-signature again to end payment.
 */
public class MultiSignTransferAccounts {

    public MultiSignTransferAccounts() {

    }

    //Multi-signature
    public String multiSignTransferAccountsMethod(String jsonFormat, String prikey) {
        // Returned unchanged when parsing succeeds but no listed public key matches the caller's
        // key, because flag then stays false.
        String resjsonFormat = "The private key is not matching";
        try {
            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            //The parsed prikey
            byte[] pemPrivk = com.gmsm.utils.TjParseEncryptionKey.readPrikey(prikey);
            // Unencrypted PEM path; the public key derived below is the one searched for among
            // each input's Pubkeys.
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk);
            GmUtils gmUtils = new GmUtils();
            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
            String pubkHex16 = new String(Hex.encode(pubkbytes));

            //deserialize
            TransactionOuterClass.MultiSignTempData.Builder multiTransfer = TransactionOuterClass.MultiSignTempData.newBuilder();
            // Fills the builder from the JSON text; malformed JSON raises
            // JsonFormat.ParseException, which is reported as a deserialization failure below.
            JsonFormat.merge(jsonFormat, multiTransfer);
            int i = 0;
            int j = 0;
            boolean flag = false;

            // Inputs are re-read through getIn(i) on each pass, so signatures written into earlier
            // inputs are already present in the builder when later ones are visited.
            for (i = 0; i < multiTransfer.getInList().size(); i++) {
                TransactionOuterClass.TXInput txInputElem = multiTransfer.getIn(i);

                for (j = 0; j < txInputElem.getPubkeysList().size(); j++) {

                    // Drop the leading format byte of the stored public key before comparing
                    byte[] pub = Base64.getDecoder().decode(multiTransfer.getIn(i).getPubkeys(j).toStringUtf8());
                    // A stored key that decodes to zero bytes gives a length of -1 here, so the
                    // array allocation throws and the generic handler's message is returned.
                    byte[] pubout = new byte[pub.length - 1];
                    System.arraycopy(pub, 1, pubout, 0, pub.length - 1);

                    // Hex.encode yields lowercase digits, so the comparison ignores case to match
                    // whatever casing Util.getHexString produces; one key may match in several
                    // inputs, and each match is signed.
                    if (Util.getHexString(pubout).equalsIgnoreCase(pubkHex16))
                    {
                        flag = true;
                        int m = multiTransfer.getIn(i).getM();

                        BitStream bs = new BitStream();
                        byte[] mBytes = bs.PutUint32(m);
                        // TxId carries Base64 text as bytes, so it is decoded to the raw
                        // transaction id before signing.
                        byte[] txid = Base64.getDecoder().decode(multiTransfer.getIn(i).getTxId().toByteArray());
                        // Message layout is txid bytes then the PutUint32 encoding of M; the
                        // verifier must rebuild exactly this order.
                        byte[] recombineBytes = byteMerger(txid, mBytes);
                        byte[] sig = gmUtils.sm2Sign(privateKey, recombineBytes);

                        gmUtils.sm2Verify(pubkbytes, recombineBytes, sig);
                        // Writes the signature as Base64 text at index j, which pairs it with the
                        // j-th public key; slot j must already exist in the input's signature
                        // list.
                        TransactionOuterClass.TXInput.Builder txInputBuilder
                                = multiTransfer.getInBuilder(i).setSigntures(j, ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));

                        // Stores the rebuilt input back at position i so the final build() carries
                        // the new signature.
                        multiTransfer.setIn(i, txInputBuilder.build());

                    }
                }
            }
            if (flag) {
                // Only reached when at least one signature was written; the whole temp data,
                // including inputs this key could not sign, is printed back as JSON.
                resjsonFormat = JsonFormat.printToString(multiTransfer.build());
                return resjsonFormat;
            }
        } catch (ClassCastException e) {
            // Each handler logs to standard output and returns its message in place of JSON, so no
            // exception leaves this method.
            System.out.println("The  key does not match the private.");
            resjsonFormat = "The  key does not match the private.";
        } catch (NullPointerException e) {
            System.out.println("The private or key is empty.");
            resjsonFormat = "The private or key is empty.";
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("The privateKey format is incorret");
            resjsonFormat = "The privateKey format is incorret";
        } catch (FileNotFoundException e) {
            System.out.println("The file path could not be find. ");
            resjsonFormat = "The file path could not be find.";
        } catch (JsonFormat.ParseException e) {
            System.out.println("The deserialization objects failed.");
            resjsonFormat = "The deserialization objects failed.";
        } catch (IllegalStateException e) {
            System.out.println("The key does not match the private.");
            resjsonFormat = "The key does not match the private.";
        } catch (Exception e) {
            System.out.println("Something is wrong. ");
            e.printStackTrace();
            resjsonFormat = "Something is wrong. ";
        }
        return resjsonFormat;

    }

    //Multi-signature With private key encryption
    public String multiSignTransferAccountsMethod(String jsonFormat, String prikey, String pwd) {
        String resjsonFormat = "The private key is not matching";
        try {
            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            //The parsed prikey
            byte[] pemPrivk = com.gmsm.utils.TjParseEncryptionKey.readPrikey(prikey);
            // Same flow as the unencrypted overload, except that pwd is used to decrypt the PEM
            // private key before the public key is derived.
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk, pwd);
            GmUtils gmUtils = new GmUtils();
            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
            String pubkHex16 = new String(Hex.encode(pubkbytes));

            //deserialize
            TransactionOuterClass.MultiSignTempData.Builder multiTransfer = TransactionOuterClass.MultiSignTempData.newBuilder();
            JsonFormat.merge(jsonFormat, multiTransfer);
            int i = 0;
            int j = 0;
            boolean flag = false;

            for (i = 0; i < multiTransfer.getInList().size(); i++) {
                TransactionOuterClass.TXInput txInputElem = multiTransfer.getIn(i);
                for (j = 0; j < txInputElem.getPubkeysList().size(); j++) {

                    // Drop the leading format byte of the stored public key before comparing
                    byte[] pub = Base64.getDecoder().decode(multiTransfer.getIn(i).getPubkeys(j).toStringUtf8());
                    // A zero-length decoded key makes this allocation fail, and the generic
                    // handler reports it.
                    byte[] pubout = new byte[pub.length - 1];
                    System.arraycopy(pub, 1, pubout, 0, pub.length - 1);

                    if (Util.getHexString(pubout).equalsIgnoreCase(pubkHex16))
                    {
                        flag = true;
                        int m = multiTransfer.getIn(i).getM();
                        BitStream bs = new BitStream();
                        byte[] mBytes = bs.PutUint32(m);
                        // Decodes the Base64 TxId to raw bytes; together with M it forms the same
                        // signed message as in the other overload.
                        byte[] txid = Base64.getDecoder().decode(multiTransfer.getIn(i).getTxId().toByteArray());
                        byte[] recombineBytes = byteMerger(txid, mBytes);
                        byte[] sig = gmUtils.sm2Sign(privateKey, recombineBytes);

                        gmUtils.sm2Verify(pubkbytes, recombineBytes, sig);
                        TransactionOuterClass.TXInput.Builder txInputBuilder
                                = multiTransfer.getInBuilder(i).setSigntures(j, ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));

                        multiTransfer.setIn(i, txInputBuilder.build());
                    }
                }
            }
            if (flag) {
                // Printed only when some input was signed; otherwise the default "not matching"
                // text is returned.
                resjsonFormat = JsonFormat.printToString(multiTransfer.build());
                return resjsonFormat;
            }
        } catch (ClassCastException e) {
            // Same exception-to-message mapping as the unencrypted overload.
            System.out.println("The  key does not match the private.");
            resjsonFormat = "The  key does not match the private.";
        } catch (NullPointerException e) {
            System.out.println("The private or key is empty.");
            resjsonFormat = "The private or key is empty.";
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("The privateKey format is incorret");
            resjsonFormat = "The privateKey format is incorret";
        } catch (FileNotFoundException e) {
            System.out.println("The file path could not be find. ");
            resjsonFormat = "The file path could not be find.";
        } catch (JsonFormat.ParseException e) {
            System.out.println("The deserialization objects failed.");
            resjsonFormat = "The deserialization objects failed.";
        } catch (IllegalStateException e) {
            System.out.println("The key does not match the private.");
            resjsonFormat = "The key does not match the private.";
        } catch (Exception e) {
            System.out.println("Something is wrong. ");
            e.printStackTrace();
            resjsonFormat = "Something is wrong. ";
        }
        return resjsonFormat;

    }


    //Convert an int to a big-endian 4-byte array

    public static byte[] int2ByteArray(int i) {
        // Most significant byte first; for example 258 (0x00000102) becomes {0, 0, 1, 2}.
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Concatenates two arrays with the first one's bytes leading, for example {1, 2} and {3} give
     * {1, 2, 3}; two empty inputs yield a new empty array, and a null argument throws
     * NullPointerException.
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        if (byte_1.length == 0 && byte_2.length == 0) {
            byte[] m = new byte[0];
            return m;

        }
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }


}
