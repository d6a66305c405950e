/*
 * Stand-in for GmUtils of com.gmsm.utils, an outside crypto helper library that cannot be had
 * here. It holds only the members the SDK calls and does their work with Bouncy Castle.
 * Keys are raw: a private key is the 32-byte d, a public key the 64 bytes X||Y.
 */
package com.gmsm.utils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class GmUtils {

    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    // one provider for the package: building one registers every algorithm
    static final Provider BC = new BouncyCastleProvider();

    public byte[] sm3Hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return hash;
    }

    /** The public key d*G as X||Y, without the leading 04 of the uncompressed encoding. */
    public byte[] priToPubKey(byte[] privateKey) {
        byte[] point = SM2.getG().multiply(new BigInteger(1, privateKey)).normalize().getEncoded(false);
        return Arrays.copyOfRange(point, 1, point.length);
    }

    /** SM2 signature (SM3 digest, default user id) over msg, DER encoded. */
    public byte[] sm2Sign(byte[] privateKey, byte[] msg) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(new BigInteger(1, privateKey), SM2)));
        signer.update(msg, 0, msg.length);
        return signer.generateSignature();
    }

    public boolean sm2Verify(byte[] publicKey, byte[] msg, byte[] sig) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ECPublicKeyParameters(SM2.getCurve().decodePoint(Arrays.prepend(publicKey, (byte) 4)), SM2));
        signer.update(msg, 0, msg.length);
        return signer.verifySignature(sig);
    }

    /** Decrypts an SM2 ciphertext laid out C1||C3||C2, C1 uncompressed. */
    public byte[] sm2Decrypt(byte[] privateKey, byte[] cipher) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey), SM2));
        return engine.processBlock(cipher, 0, cipher.length);
    }

    /** Decrypts the Base64 text of an SM4-ECB, PKCS#7-padded ciphertext with a hex key. */
    public byte[] sm4Decrypt(String hexKey, byte[] data) throws GeneralSecurityException {
        Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Hex.decode(hexKey), "SM4"));
        return sm4.doFinal(Base64.decode(data));
    }

}
