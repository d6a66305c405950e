/*
 * Recovers the plaintext of a private-storage transaction for the holder of one recipient key. The
 * transaction JSON is parsed by DeserializePbTx, and its Base64 data field becomes a JSON object
 * with a Data string and a Secret array of Cipher and Pubkey entries. The caller's address is the
 * Base58 form of the SM3 hash of the public key derived from the PEM private key. The first Cipher
 * that begins with that address is SM2-decrypted to get a symmetric key. That key, as hex, is used
 * to SM4-decrypt Data, and the result is returned as UTF-8 text. Failures come back as fixed
 * message strings.
 */
package com.lorvomex.base;

import com.gmsm.utils.Base58;
import com.gmsm.utils.GmUtils;
import com.gmsm.utils.TjParseEncryptionKey;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googlecode.protobuf.format.JsonFormat;
import com.sdk.java.entity.PrivacyStore;
import com.sdk.java.entity.SecretObj;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import transaction.TransactionOuterClass;

/**
 *Private deposit data
 */
public class PrivacyPolicyStore {

    public PrivacyPolicyStore() {

    }

    public String privacyPolicyStoreMethod(String jsonFormat, String prikey) {
        String resjsonFormat = null;
        try {
            DeserializePbTx depb = new DeserializePbTx();
            // DeserializePbTx turns the transaction JSON into a builder; only its data field is
            // used afterwards.
            TransactionOuterClass.Transaction.Builder newTx = depb.deserializePbTxMethod(jsonFormat);

            // The data field holds Base64 text, decoded here to the JSON payload bytes.
            byte[] datajsonstr = Base64.getDecoder().decode(newTx.getData().toStringUtf8());
            JsonParser parser = new JsonParser();
            // The payload's first character is skipped before parsing; if the rest is not a JSON
            // object, the cast throws ClassCastException, which is reported as a key mismatch
            // message.
            JsonObject json = (JsonObject) parser.parse(new String(datajsonstr).substring(1));
            PrivacyStore privacyStore = new PrivacyStore();
            // A payload without "Data" or "Secret" makes get() return null, and the following call
            // throws NullPointerException, reported as "The private or key is empty."
            privacyStore.setData(json.get("Data").getAsString());
            privacyStore.setSecret(json.get("Secret").getAsJsonArray());
            List<SecretObj> secretObjList = new ArrayList<>();
            JsonArray items = privacyStore.getSecret();
            // Each Secret element must be an object with Cipher and Pubkey strings; any other
            // shape throws and ends the call with an error message.
            for (int i = 0; i < items.size(); i++) {
                SecretObj secretObj = new SecretObj();
                JsonObject data = (JsonObject) items.get(i);
                secretObj.setCipher(data.get("Cipher").getAsString());
                secretObj.setPubkey(data.get("Pubkey").getAsString());
                secretObjList.add(secretObj);
            }
            // Decoding checks that Data is valid Base64; invalid text throws
            // IllegalArgumentException, which only the generic handler catches.
            Base64.getDecoder().decode(privacyStore.getData());
            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            byte[] pemPrivk = com.gmsm.utils.TjParseEncryptionKey.readPrikey(prikey);
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk);

            GmUtils gmUtils = new GmUtils();
            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);

            // Address = Base58(SM3(public key)); its bytes are the prefix searched for in each
            // Cipher.
            byte[] addr = gmUtils.sm3Hash(pubkbytes);
            Base58 base58 = new Base58();
            String addrBase58 = base58.encode(addr);

            int alllen = 0;

            // Decoding every Pubkey also rejects a malformed entry with an exception before any
            // decryption is tried.
            for (int i = 0; i < secretObjList.size(); i++) {
                byte[] bytes = Base64.getDecoder().decode(secretObjList.get(i).getPubkey());
                alllen = alllen + bytes.length;

            }

            // Default result, left in place when no Cipher starts with the caller's address.
            byte buf[] = "The private key is not matching".getBytes();
            // Each cipher starts with the Base58 address of its recipient, followed by the SM2-encrypted key
            for (int i = 0; i < secretObjList.size(); i++) {
                byte[] elembytes = Base64.getDecoder().decode(secretObjList.get(i).getCipher());
                // A Cipher shorter than the address makes this copy fail with an index exception,
                // which ends the call with an error message.
                byte[] precedingCutOut = new byte[addrBase58.getBytes().length];
                System.arraycopy(elembytes, 0, precedingCutOut, 0, addrBase58.getBytes().length);
                // Hex strings of both byte arrays are compared, which amounts to a byte-for-byte
                // equality check of the prefix.
                if (Util.byteToHex(addrBase58.getBytes()).equals(Util.byteToHex(precedingCutOut))) {
                    byte[] behindCutOut = new byte[elembytes.length - addrBase58.getBytes().length];
                    // Everything after the address prefix is the SM2 ciphertext of the symmetric
                    // key.
                    System.arraycopy(elembytes, addrBase58.getBytes().length, behindCutOut, 0, (elembytes.length - addrBase58.getBytes().length));

                    byte[] key = gmUtils.sm2Decrypt(privateKey, behindCutOut);

                    // The SM4 input is the bytes of the Data string as stored, and the key is
                    // passed as its hex text.
                    buf = gmUtils.sm4Decrypt(Util.byteToHex(key), privacyStore.getData().getBytes());
                    // Returns on the first matching recipient; later Secret entries are not
                    // examined.
                    return new String(buf, "utf-8");

                }
            }
            // Only reached with no match, so this converts the default "not matching" bytes back
            // to text.
            return Util.byteToString(buf);
        } catch (ClassCastException e) {
            // Handlers log the message and return it as the result, so callers tell failure from
            // plaintext by the returned text.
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

    //Private deposit data With private key encryption
    public String privacyPolicyStoreMethod(String jsonFormat, String prikey, String pwd) {
        // Same steps as the unencrypted overload, but the PEM private key is decrypted with pwd.
        String resjsonFormat = null;
        try {
            DeserializePbTx depb = new DeserializePbTx();
            TransactionOuterClass.Transaction.Builder newTx = depb.deserializePbTxMethod(jsonFormat);
            //Stored data in the parsed tx
            byte[] datajsonstr = Base64.getDecoder().decode(newTx.getData().toStringUtf8());
            JsonParser parser = new JsonParser();
            // The first character of the decoded payload is dropped before parsing; a non-object
            // payload fails the cast and is reported as a key mismatch.
            JsonObject json = (JsonObject) parser.parse(new String(datajsonstr).substring(1));
            PrivacyStore privacyStore = new PrivacyStore();
            privacyStore.setData(json.get("Data").getAsString());
            privacyStore.setSecret(json.get("Secret").getAsJsonArray());
            List<SecretObj> secretObjList = new ArrayList<>();
            JsonArray items = privacyStore.getSecret();
            for (int i = 0; i < items.size(); i++) {
                SecretObj secretObj = new SecretObj();
                JsonObject data = (JsonObject) items.get(i);
                secretObj.setCipher(data.get("Cipher").getAsString());
                secretObj.setPubkey(data.get("Pubkey").getAsString());
                secretObjList.add(secretObj);
            }
            // Invalid Base64 in Data throws here and reaches the generic handler.
            Base64.getDecoder().decode(privacyStore.getData());


            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            //The parsed prikey
            byte[] pemPrivk = com.gmsm.utils.TjParseEncryptionKey.readPrikey(prikey);
            // A wrong pwd or malformed PEM makes key reading throw, and the call returns one of
            // the messages below.
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk, pwd);


            GmUtils gmUtils = new GmUtils();
            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);

            byte[] addr = gmUtils.sm3Hash(pubkbytes);
            Base58 base58 = new Base58();
            // The caller's Base58 address; each Cipher is expected to begin with these bytes.
            String addrBase58 = base58.encode(addr);

            //Total length of the public keys
            int alllen = 0;
            for (int i = 0; i < secretObjList.size(); i++) {
                byte[] bytes = Base64.getDecoder().decode(secretObjList.get(i).getPubkey());
                alllen = alllen + bytes.length;
            }

            byte buf[] = "The private key is not matching".getBytes();
            // Each cipher starts with the Base58 address of its recipient, followed by the SM2-encrypted key
            for (int i = 0; i < secretObjList.size(); i++) {
                byte[] elembytes = Base64.getDecoder().decode(secretObjList.get(i).getCipher());
                byte[] precedingCutOut = new byte[addrBase58.getBytes().length];
                // A Cipher shorter than the address makes this copy throw, which ends the call
                // with an error message.
                System.arraycopy(elembytes, 0, precedingCutOut, 0, addrBase58.getBytes().length);
                if (Util.byteToHex(addrBase58.getBytes()).equals(Util.byteToHex(precedingCutOut))) {
                    byte[] behindCutOut = new byte[elembytes.length - addrBase58.getBytes().length];
                    System.arraycopy(elembytes, addrBase58.getBytes().length, behindCutOut, 0, (elembytes.length - addrBase58.getBytes().length));

                    // SM2-decrypts the part after the address prefix to recover the symmetric key.
                    byte[] key = gmUtils.sm2Decrypt(privateKey, behindCutOut);

                    // Decrypts the Data string's stored bytes with the recovered key given as hex.
                    buf = gmUtils.sm4Decrypt(Util.byteToHex(key), privacyStore.getData().getBytes());

                    return new String(buf, "utf-8");

                }
            }
            // No Secret entry matched, so the default message bytes are returned as text.
            return Util.byteToString(buf);
        } catch (ClassCastException e) {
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
        } catch (Exception e) {
            // This overload has no IllegalStateException handler, so such errors end here and
            // return "Something is wrong. " rather than the key mismatch text.
            System.out.println("Something is wrong. ");
            e.printStackTrace();
            resjsonFormat = "Something is wrong. ";
        }
        return resjsonFormat;
    }

}
