/*
 * Bouncy Castle DigestCalculator: bytes written to the returned stream are buffered, and getDigest
 * hashes them with the supplied MessageDigest.
 */
package com.ixvano.android.ocsplib.bouncycastle.cert.jcajce;

import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * OCSPリクエストのCertIDを作るSHA-1ダイジェスト計算
 */
public class SHA1DigestCalculator implements DigestCalculator {

	private final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	private final MessageDigest digest;

	public SHA1DigestCalculator(MessageDigest digest) {
		this.digest = digest;
	}

	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		// The identifier is the fixed OIW SHA-1 OID, whatever digest was supplied.
		return new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1);
	}

	@Override
	public OutputStream getOutputStream() {
		return bOut;
	}

	@Override
	public byte[] getDigest() {
		byte[] bytes = digest.digest(bOut.toByteArray());
		// Resetting the buffer lets the same calculator hash the next input from empty.
		bOut.reset();
		return bytes;
	}
}
