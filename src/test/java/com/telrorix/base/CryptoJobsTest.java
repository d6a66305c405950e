/*
 * Tests the com.telrorix crypto helpers against each other with DER key files read through
 * ParsePemKey: SM3 against a known digest, SM4 and SM2 encryption round trips, SM2 signing and
 * verification, key matching, point splitting by GetXY, appending file writes, and the demo mains'
 * printed output.
 */
package com.telrorix.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvomex.base.CalculatePubkHash;
import com.telrorix.mytest.TestGetVersions;
import com.telrorix.mytest.TestSM3;
import com.telrorix.mytest.TestSM4;
import com.telrorix.utils.BytesToFile;
import com.telrorix.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The com.telrorix jobs, through the TelroRix class they reach by reflection, with keys made by
 * openssl: key1-sec1.pem is the DER SEC1 private key, key1-pub.pem and key2-pub.pem DER public keys.
 */
class CryptoJobsTest {

	static final String KEYS = "src/test/resources/keys/";
	/**
	 * The expected SM3 digest of abc, in the upper-case hex that byteToHex produces.
	 */
	static final String SM3_ABC = "66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0";

	static byte[] key(String file) throws Exception {
		return ParsePemKey.readKeyFromPem(KEYS + file);
	}

	@Test
	void sm3HashesAndCalculatesThePublicKeyHash() throws Exception {
		assertEquals(SM3_ABC, Util.byteToHex(SM3Hash.sm3HashMethod("abc".getBytes())));
		// CalculatePubkHash must give the same result as a plain SM3 hash of the same bytes.
		assertEquals(SM3_ABC, Util.byteToHex(new CalculatePubkHash().calculatePubkHashmethod("abc".getBytes())));
	}

	@Test
	void sm4DecryptsWhatItEncrypted() throws Exception {
		byte[] key = { 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8 };
		byte[] iv = new byte[16];
		byte[] ciphertext = SM4Crypt.sm4SymmetricEncryptMethod("01234567".getBytes(), key, iv);
		// Eight plaintext bytes pad up to one 16-byte block.
		assertEquals(16, ciphertext.length);
		assertArrayEquals("01234567".getBytes(), SM4Crypt.sm4SymmetricDecryptMethod(ciphertext, key, iv));
		iv[0] = 1;
		// Only the IV's first byte changes, so under CBC only the first recovered byte differs and
		// the padding at the block's end still checks; decryption returns wrong bytes instead of
		// throwing.
		assertFalse(Arrays.equals("01234567".getBytes(), SM4Crypt.sm4SymmetricDecryptMethod(ciphertext, key, iv)));
	}

	@Test
	void sm2DecryptsWhatItEncryptedAndMatchesKeys() throws Exception {
		byte[] ciphertext = SM2EncryptAndDecrypt.sm2EncryptMethod("abc".getBytes(), key("key1-pub.pem"));
		assertArrayEquals("abc".getBytes(), SM2EncryptAndDecrypt.sm2DecryptMethod(ciphertext, key("key1-sec1.pem")));
		assertTrue(MatchKeys.MatchKeysMethod(key("key1-pub.pem"), key("key1-sec1.pem")));
		// another key's ciphertext does not decrypt: the library's error arrives wrapped
		assertThrows(InvocationTargetException.class, () -> MatchKeys.MatchKeysMethod(key("key2-pub.pem"), key("key1-sec1.pem")));
	}

	@Test
	void sm2VerifiesOnlyTheSignedDataUnderTheSignersKey() throws Exception {
		byte[] sig = SM2SignAndVerify.sm2SignMethod("abc".getBytes(), key("key1-sec1.pem"));
		assertTrue(SM2SignAndVerify.sm2VerifyMethod("abc".getBytes(), sig, key("key1-pub.pem")));
		// A changed message or another signer's public key must both fail.
		assertFalse(SM2SignAndVerify.sm2VerifyMethod("abd".getBytes(), sig, key("key1-pub.pem")));
		assertFalse(SM2SignAndVerify.sm2VerifyMethod("abc".getBytes(), sig, key("key2-pub.pem")));
	}

	@Test
	void getXYSplitsRawPublicKeys() throws Exception {
		// Bytes 26 to 90 of this DER public key are the 65-byte point 04||X||Y that follows the
		// SubjectPublicKeyInfo header.
		byte[] raw = Arrays.copyOfRange(key("key1-pub.pem"), 26, 91);
		byte[] x = Arrays.copyOfRange(raw, 1, 33);
		byte[] y = Arrays.copyOfRange(raw, 33, 65);
		assertArrayEquals(x, GetXY.GetXMethod(raw));
		assertArrayEquals(y, GetXY.GetYMethod(raw));
		// The 64-byte X||Y form without the 04 prefix splits the same way.
		assertArrayEquals(x, GetXY.GetXMethod(Arrays.copyOfRange(raw, 1, 65)));
		assertArrayEquals(y, GetXY.GetYMethod(Arrays.copyOfRange(raw, 1, 65)));
		// Inputs of neither length, the whole DER key or 63 bytes, give null.
		assertNull(GetXY.GetXMethod(key("key1-pub.pem")));
		assertNull(GetXY.GetYMethod(new byte[63]));
	}

	@Test
	void bytesToFileAppends(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("out.txt");
		// The second write goes after the first rather than replacing it.
		BytesToFile.writeToFile("22".getBytes(), file.toString());
		BytesToFile.writeToFile("33".getBytes(), file.toString());
		assertEquals("2233", Files.readString(file));
	}

	@Test
	void demoMainsPrintTheirResults() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
		// Streams are swapped to capture what the mains print, and restored in finally so a
		// throwing main does not leave later tests writing into these buffers.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		System.setErr(new PrintStream(errors, true, "UTF-8"));
		try {
			TestSM3.main(new String[0]);
			TestSM4.main(new String[0]);
			TestGetVersions.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// the mains print any failure's stack trace instead of throwing it
		assertEquals("", errors.toString("UTF-8"));
		String text = printed.toString("UTF-8");
		// The captured text is passed as the failure message to show what was printed.
		assertTrue(text.contains("SM3(\"abc\") = " + SM3_ABC), text);
		assertTrue(text.contains("Plaintext 解析原文16进制: 3031323334353637"), text);
	}
}
