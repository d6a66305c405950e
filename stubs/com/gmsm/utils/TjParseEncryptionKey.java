/*
 * Stand-in for TjParseEncryptionKey of com.gmsm.utils, an outside crypto helper library that
 * cannot be had here. It holds only the members the SDK calls and reads PKCS#8 PEM keys, plain or
 * password-encrypted, with Bouncy Castle. A PEM with no private key in it ends in
 * ClassCastException, an empty one in NullPointerException.
 */
package com.gmsm.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.util.BigIntegers;

public class TjParseEncryptionKey {

    /** The file's bytes; a missing file throws FileNotFoundException. */
    public static byte[] readPrikey(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return in.readAllBytes();
        }
    }

    /** The 32-byte SM2 private key of an unencrypted PKCS#8 PEM. */
    public byte[] readPrivateKey(byte[] pem) throws IOException {
        return privateKey((PrivateKeyInfo) readPem(pem));
    }

    /** The 32-byte SM2 private key of a PKCS#8 PEM encrypted with pwd. */
    public byte[] readPrivateKey(byte[] pem, String pwd) throws IOException, OperatorCreationException, PKCSException {
        PKCS8EncryptedPrivateKeyInfo encrypted = (PKCS8EncryptedPrivateKeyInfo) readPem(pem);
        return privateKey(encrypted.decryptPrivateKeyInfo(
                new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(GmUtils.BC).build(pwd.toCharArray())));
    }

    private static Object readPem(byte[] pem) throws IOException {
        try (PEMParser parser = new PEMParser(new StringReader(new String(pem, StandardCharsets.US_ASCII)))) {
            return parser.readObject();
        }
    }

    private static byte[] privateKey(PrivateKeyInfo info) throws IOException {
        return BigIntegers.asUnsignedByteArray(32, ECPrivateKey.getInstance(info.parsePrivateKey()).getKey());
    }

}
