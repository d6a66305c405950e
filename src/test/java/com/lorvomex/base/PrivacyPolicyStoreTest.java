/*
 * Builds a transaction whose data is SM4-encrypted text plus one Secret entry holding the SM4 key
 * SM2-encrypted to key1. It then expects PrivacyPolicyStore to return the text for key1's private
 * key, in plain or password-encrypted PEM form, and a mismatch message for key2. It also expects
 * DeserializePbTx to read the data field, and malformed JSON to throw from DeserializePbTx while
 * PrivacyPolicyStore returns it as a message.
 */
package com.lorvomex.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gmsm.utils.Base58;
import com.googlecode.protobuf.format.JsonFormat;
import com.telrorix.base.ParsePemKey;
import com.telrorix.base.SM2EncryptAndDecrypt;
import com.telrorix.base.SM3Hash;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class PrivacyPolicyStoreTest {

    static final String KEYS = SigningJobsTest.KEYS;
    static final String TEXT = "存证 data for key1";

    /** A Secret entry for the key: its address, then the SM4 key encrypted to it. */
    static String secret(String name, byte[] sm4Key) throws Exception {
        byte[] der = ParsePemKey.readKeyFromPem(KEYS + name + "-pub.pem");
        // The last 64 bytes of the DER public key are X||Y; their SM3 hash, written in Base58,
        // gives the address, kept as that text's bytes.
        byte[] address = new Base58().encode(SM3Hash.sm3HashMethod(Arrays.copyOfRange(der, der.length - 64, der.length))).getBytes();
        byte[] encrypted = SM2EncryptAndDecrypt.sm2EncryptMethod(sm4Key, der);
        // Copies the address into a longer array and appends the ciphertext after it, so one
        // Base64 value holds address||ciphertext.
        byte[] cipher = Arrays.copyOf(address, address.length + encrypted.length);
        System.arraycopy(encrypted, 0, cipher, address.length, encrypted.length);
        return String.format("{\"Cipher\":\"%s\",\"Pubkey\":\"%s\"}", Base64.getEncoder().encodeToString(cipher), SigningJobsTest.pubkey(name));
    }

    /** A transaction whose data holds TEXT for key1 alone. */
    static String storeTx() throws Exception {
        // Sixteen ASCII bytes, the 128-bit key length SM4 needs.
        byte[] sm4Key = "0123456789abcdef".getBytes();
        Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", new BouncyCastleProvider());
        sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
        String data = Base64.getEncoder().encodeToString(sm4.doFinal(TEXT.getBytes(StandardCharsets.UTF_8)));
        String payload = "3{\"Data\":\"" + data + "\",\"Secret\":[" + secret("key1", sm4Key) + "]}";
        // The data field carries the whole payload, leading 3 included, as Base64 of its UTF-8
        // bytes.
        return "{\"data\":\"" + Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    @Test
    void readsTheDataAddressedToTheKey() throws Exception {
        String tx = storeTx();
        assertEquals(TEXT, new PrivacyPolicyStore().privacyPolicyStoreMethod(tx, KEYS + "key1.pem"));
        assertEquals(TEXT, new PrivacyPolicyStore().privacyPolicyStoreMethod(tx, KEYS + "key1-enc.pem", "secret"));
        assertEquals("The private key is not matching", new PrivacyPolicyStore().privacyPolicyStoreMethod(tx, KEYS + "key2.pem"));
    }

    @Test
    void deserializesATransactionAndRejectsMalformedJson() throws Exception {
        String data = new DeserializePbTx().deserializePbTxMethod("{\"data\":\"" + SigningJobsTest.b64("payload") + "\"}").getData().toStringUtf8();
        assertEquals("payload", new String(Base64.getDecoder().decode(data)));
        assertThrows(JsonFormat.ParseException.class, () -> new DeserializePbTx().deserializePbTxMethod("{\"data\" \"x\"}"));
        // The same malformed JSON that throws ParseException above comes back here as a fixed
        // message.
        assertEquals("The deserialization objects failed.", new PrivacyPolicyStore().privacyPolicyStoreMethod("{\"data\" \"x\"}", KEYS + "key1.pem"));
    }
}
