package com.ee.jaldatix.core.dto.payment;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Static helpers that check a Base64 signature over a string against a Base64, X.509-encoded RSA
 * public key.
 */
public class Security {

	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * Verifies that the data was signed with the given signature.
	 * Returns false if any of the arguments is empty.
	 * 
	 * @param base64PublicKey
	 *            the base64-encoded public key to use for verifying.
	 * @param signedData
	 *            the signed string (signed, not encrypted)
	 * @param signature
	 *            the base64-encoded signature for the data
	 */
	public static boolean verifyPurchase(String base64PublicKey,
			String signedData, String signature) throws IOException {
		// Null or empty arguments return false before any decoding, so neither parser ever sees
		// empty input.
		if (TextUtils.isEmpty(signedData)
				|| TextUtils.isEmpty(base64PublicKey)
				|| TextUtils.isEmpty(signature)) {

			return false;
		}
		// A key that cannot be decoded throws IOException here rather than making the method
		// return false.
		PublicKey key = generatePublicKey(base64PublicKey);
		return verify(key, signedData, signature);

	}

	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 * 
	 * @param encodedPublicKey
	 *            Base64-encoded public key
	 * @throws IOException
	 *             if the key cannot be decoded or is not a valid key
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey)
			throws IOException {
		PublicKey publicKey = null;
		try {

			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
			return publicKey;
		} catch (NoSuchAlgorithmException e) {
			// A missing RSA provider is not a bad key, so it escapes unchecked instead of as
			// IOException.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			String msg = "Invalid key specification: " + e;
			throw new IOException(msg);
		} catch (Exception e) {
			// This catch also covers IllegalArgumentException from Base64.decode, which is
			// reported as IOException like a bad key spec.
			String msg = "Invalid key specification: " + e;
			Log.d("billing","generatePublicKey: "+e);
			throw new IOException(msg);
		}
	}

	/**
	 * Verifies that the given signature matches the computed
	 * signature on the data. Returns true if the data is correctly signed.
	 * 
	 * @param publicKey
	 *            public key to verify with
	 * @param signedData
	 *            signed data
	 * @param signature
	 *            base64-encoded signature
	 * @return true if the data and signature match
	 */
	public static boolean verify(PublicKey publicKey, String signedData,
			String signature) {
		
		Signature sig;
		byte[] signatureBytes;
		try {
			// A signature that is not valid Base64 counts as a failed check, not an error.
			signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.d("billing","verify IllegalArgumentException: "+e);
			return false;
		}
		try {
			sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// Encodes with the platform default charset, so the check only passes if the signer
			// produced the same bytes from these characters.
			sig.update(signedData.getBytes());

			if (!sig.verify(signatureBytes)) {
				return false;
			}

			return true;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			// Key and signature failures both give false, the same result as a mismatch.
			Log.d("billing","verify InvalidKeyException: "+e);
			return false;
		} catch (SignatureException e) {
			Log.d("billing","verify SignatureException: "+e);
			return false;
		}
	}

}
