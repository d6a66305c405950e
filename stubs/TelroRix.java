/*
 * Stand-in for TelroRix, the Java side of a native crypto library that cannot be had here; the
 * SDK reaches it by reflection as Class.forName("TelroRix"). It holds only the members called and
 * does their work with Bouncy Castle. A public key is DER SubjectPublicKeyInfo, a private key DER
 * SEC1 ECPrivateKey. Key bytes that do not parse, or a ciphertext that does not decrypt, throw.
 */
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TelroRix {

	private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
	private static final Provider BC = new BouncyCastleProvider();

	public String[] getVersions() {
		return new String[] { "TelroRix stand-in (no native library)", BC.getInfo() };
	}

	public byte[] digest(String algor, byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algor, BC).digest(data);
	}

	public byte[] symmetricEncrypt(String cipher, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
		return sms4(cipher, Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
	}

	public byte[] symmetricDecrypt(String cipher, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
		return sms4(cipher, Cipher.DECRYPT_MODE, key, iv).doFinal(data);
	}

	/** "sm2sign": SM2 with SM3 and the default user id, DER-encoded signature. */
	public byte[] sign(String algor, byte[] data, byte[] privateKeyDer) throws GeneralSecurityException, CryptoException {
		SM2Signer signer = sm2Signer(algor, true, new ParametersWithRandom(privateKey(privateKeyDer)));
		signer.update(data, 0, data.length);
		return signer.generateSignature();
	}

	/** 1 for a valid signature, 0 otherwise. */
	public int verify(String algor, byte[] data, byte[] sig, byte[] publicKeyDer) throws GeneralSecurityException {
		SM2Signer signer = sm2Signer(algor, false, publicKey(publicKeyDer));
		signer.update(data, 0, data.length);
		return signer.verifySignature(sig) ? 1 : 0;
	}

	/** "sm2encrypt-with-sm3": SM2 encryption, ciphertext laid out C1||C3||C2. */
	public byte[] publicKeyEncrypt(String algor, byte[] data, byte[] publicKeyDer) throws GeneralSecurityException, InvalidCipherTextException {
		return sm2Engine(algor, true, new ParametersWithRandom(publicKey(publicKeyDer))).processBlock(data, 0, data.length);
	}

	public byte[] publicKeyDecrypt(String algor, byte[] data, byte[] privateKeyDer) throws GeneralSecurityException, InvalidCipherTextException {
		return sm2Engine(algor, false, privateKey(privateKeyDer)).processBlock(data, 0, data.length);
	}

	/** "SMS4": SM4-CBC with PKCS#7 padding. */
	private static Cipher sms4(String cipher, int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		supports("SMS4", cipher);
		Cipher sm4 = Cipher.getInstance("SM4/CBC/PKCS7Padding", BC);
		sm4.init(mode, new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv));
		return sm4;
	}

	private static SM2Signer sm2Signer(String algor, boolean forSigning, CipherParameters key) throws NoSuchAlgorithmException {
		supports("sm2sign", algor);
		SM2Signer signer = new SM2Signer();
		signer.init(forSigning, key);
		return signer;
	}

	private static SM2Engine sm2Engine(String algor, boolean forEncryption, CipherParameters key) throws NoSuchAlgorithmException {
		supports("sm2encrypt-with-sm3", algor);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(forEncryption, key);
		return engine;
	}

	private static void supports(String known, String algor) throws NoSuchAlgorithmException {
		if (!known.equals(algor)) {
			throw new NoSuchAlgorithmException(algor);
		}
	}

	private static ECPrivateKeyParameters privateKey(byte[] der) {
		return new ECPrivateKeyParameters(ECPrivateKey.getInstance(der).getKey(), SM2);
	}

	private static ECPublicKeyParameters publicKey(byte[] der) {
		byte[] point = SubjectPublicKeyInfo.getInstance(der).getPublicKeyData().getBytes();
		return new ECPublicKeyParameters(SM2.getCurve().decodePoint(point), SM2);
	}

}
