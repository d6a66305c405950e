/*
 * Runs the four signers, single and multi for issue and transfer, on transaction JSON built here
 * from the key files under KEYS. Each result is parsed back into a MultiSignTempData, and each
 * filled slot is SM2-verified against the signer's public-key file over the message that signer
 * should sign. Failures are expected as returned message strings rather than exceptions.
 */
package com.lorvomex.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.googlecode.protobuf.format.JsonFormat;
import com.telrorix.base.ParsePemKey;
import com.telrorix.base.SM2SignAndVerify;
import com.telrorix.base.SM3Hash;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transaction.TransactionOuterClass;

/**
 * The signing jobs, with keys made by openssl (src/test/resources/keys). Each signature is checked
 * through the SDK's own SM2 verification against the key's public-key file.
 */
class SigningJobsTest {

    /**
     * A relative path, so tests must run with the project root as working directory.
     */
    static final String KEYS = "src/test/resources/keys/";
    static final String KEY1 = KEYS + "key1.pem";
    static final String KEY2 = KEYS + "key2.pem";
    // key1 in an encrypted PKCS#8 PEM, password "secret"
    static final String KEY1_ENCRYPTED = KEYS + "key1-enc.pem";

    /** Base64 of 04||X||Y, the form the transactions list public keys in. */
    static String pubkey(String name) throws Exception {
        byte[] der = ParsePemKey.readKeyFromPem(KEYS + name + "-pub.pem");
        // The last 65 bytes of the DER SubjectPublicKeyInfo are the uncompressed point, whose
        // first byte is 04.
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(der, der.length - 65, der.length));
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** A transaction whose inputs (txId "txid0", "txid1", ...) each list the given keys with empty signature slots. */
    static String tx(int inputs, String... pubkeys) {
        List<String> ins = new ArrayList<>();
        String keys = "\"" + String.join("\",\"", pubkeys) + "\"";
        // One empty string per key, so slot j lines up with pubkeys[j]; the field name signtures
        // is spelled the way getSigntures reads it.
        String slots = String.join(",", Collections.nCopies(pubkeys.length, "\"\""));
        for (int i = 0; i < inputs; i++) {
            ins.add(String.format("{\"txId\":\"%s\",\"pubkeys\":[%s],\"signtures\":[%s],\"m\":2}", b64("txid" + i), keys, slots));
        }
        // Every transaction has one output, token type TOK and value 100, which issueDigest
        // repeats.
        return "{\"in\":[" + String.join(",", ins) + "],\"out\":[{\"tokenType\":\"" + b64("TOK") + "\",\"value\":100}]}";
    }

    static TransactionOuterClass.TXInput input(String json, int i) throws Exception {
        TransactionOuterClass.MultiSignTempData.Builder parsed = TransactionOuterClass.MultiSignTempData.newBuilder();
        JsonFormat.merge(json, parsed);
        return parsed.getIn(i);
    }

    static boolean signed(String json, int i, int j, byte[] message, String key) throws Exception {
        // Each slot holds Base64 text stored as bytes, so it is read as UTF-8 and decoded before
        // verification.
        byte[] sig = Base64.getDecoder().decode(input(json, i).getSigntures(j).toStringUtf8());
        return SM2SignAndVerify.sm2VerifyMethod(message, sig, ParsePemKey.readKeyFromPem(KEYS + key + "-pub.pem"));
    }

    /** SM3 over txid0, token type, value as uint64 and m as uint32, all big-endian. */
    static byte[] issueDigest(int m) throws Exception {
        // The buffer is sized exactly: 5 bytes of txid0, 3 of TOK, 8 for 100 and 4 for the int,
        // giving 20; only the first input's txId is used.
        return SM3Hash.sm3HashMethod(ByteBuffer.allocate(20).put("txid0".getBytes()).put("TOK".getBytes()).putLong(100).putInt(m).array());
    }

    static byte[] transferMessage(int i) {
        // Nine bytes fit txid plus one digit and the int 2, e.g. i=1 gives the bytes of txid1 then
        // 00 00 00 02, so i must stay below 10.
        return ByteBuffer.allocate(9).put(("txid" + i).getBytes()).putInt(2).array();
    }

    @Test
    void singleSignIssueSignsTheDigestWithAnyKeyForm() throws Exception {
        String tx = tx(1, pubkey("key1"));
        // The single-sign digest takes 0 for its final int even though the input JSON carries 2.
        assertTrue(signed(new SingleSignIssue().singleSignIssueMethod(tx, KEY1), 0, 0, issueDigest(0), "key1"));
        assertTrue(signed(new SingleSignIssue().singleSignIssueMethod(tx, KEY1_ENCRYPTED, "secret"), 0, 0, issueDigest(0), "key1"));
        // only the first key of the first input is looked at
        assertEquals("The private key is not matching", new SingleSignIssue().singleSignIssueMethod(tx(1, pubkey("key1"), pubkey("key2")), KEY2));
    }

    @Test
    void genPubkeyHashLeavesTheCallersKeyArraysAlone() throws Exception {
        byte[] x = new byte[32], y = new byte[32];
        Arrays.fill(x, (byte) 1);
        Arrays.fill(y, (byte) 2);
        // Only checks that the passed X and Y arrays are unchanged afterwards; the returned hash
        // is not examined.
        new SingleSignIssueRecombineBytes().genPubkeyHashMethod(x, y);
        assertTrue(x[0] == 1 && x[31] == 1 && y[0] == 2 && y[31] == 2);
    }

    @Test
    void singleSignTransferSignsEveryInputListingTheKey() throws Exception {
        // Both inputs list key2, so each input's slot 0 must hold a signature over that input's
        // own txId message.
        String signed = new SingleSignTransferAccounts().singleSignTransferAccountsMethod(tx(2, pubkey("key2")), KEY2);
        assertTrue(signed(signed, 0, 0, transferMessage(0), "key2"));
        assertTrue(signed(signed, 1, 0, transferMessage(1), "key2"));
        signed = new SingleSignTransferAccounts().singleSignTransferAccountsMethod(tx(1, pubkey("key1")), KEY1_ENCRYPTED, "secret");
        assertTrue(signed(signed, 0, 0, transferMessage(0), "key1"));
    }

    @Test
    void multiSignIssueFillsEachSignersSlot() throws Exception {
        String once = new MultiSignIssue().multiSignIssueMethod(tx(1, pubkey("key1"), pubkey("key2")), KEY2);
        // key2 is second in the key list, so its signature lands in slot 1 and slot 0 stays empty
        // until key1 signs.
        assertTrue(input(once, 0).getSigntures(0).isEmpty());
        assertTrue(signed(once, 0, 1, issueDigest(2), "key2"));
        // Signing the already signed output must keep key2's slot 1 valid while filling key1's
        // slot 0.
        String twice = new MultiSignIssue().multiSignIssueMethod(once, KEY1_ENCRYPTED, "secret");
        assertTrue(signed(twice, 0, 0, issueDigest(2), "key1"));
        assertTrue(signed(twice, 0, 1, issueDigest(2), "key2"));
    }

    @Test
    void multiSignTransferFillsEachSignersSlotInEveryInput() throws Exception {
        String once = new MultiSignTransferAccounts().multiSignTransferAccountsMethod(tx(2, pubkey("key1"), pubkey("key2")), KEY1_ENCRYPTED, "secret");
        String twice = new MultiSignTransferAccounts().multiSignTransferAccountsMethod(once, KEY2);
        for (int i = 0; i < 2; i++) {
            assertTrue(signed(twice, i, 0, transferMessage(i), "key1"));
            assertTrue(signed(twice, i, 1, transferMessage(i), "key2"));
            // Slot 1 must not verify under key1, so each signer writes only its own slot.
            assertFalse(signed(twice, i, 1, transferMessage(i), "key1"));
        }
    }

    @Test
    void failuresComeBackAsMessages(@TempDir Path dir) throws Exception {
        String tx = tx(1, pubkey("key1"));
        Path empty = Files.createFile(dir.resolve("empty.pem"));
        // Each message is compared exactly, spacing and spelling included, so the returned strings
        // must match character for character.
        assertEquals("The private key is not matching", new MultiSignTransferAccounts().multiSignTransferAccountsMethod(tx, KEY2));
        assertEquals("The file path could not be find.", new SingleSignIssue().singleSignIssueMethod(tx, KEYS + "missing.pem"));
        assertEquals("The deserialization objects failed.", new MultiSignIssue().multiSignIssueMethod("{\"in\": [", KEY1));
        // A public-key PEM passed where a private key is expected.
        assertEquals("The  key does not match the private.", new SingleSignTransferAccounts().singleSignTransferAccountsMethod(tx, KEYS + "key1-pub.pem"));
        // An empty file read as an encrypted key.
        assertEquals("The private or key is empty.", new MultiSignIssue().multiSignIssueMethod(tx, empty.toString(), "secret"));
        // The right encrypted key with the wrong password.
        assertEquals("Something is wrong. ", new SingleSignIssue().singleSignIssueMethod(tx, KEY1_ENCRYPTED, "wrong"));
    }
}
