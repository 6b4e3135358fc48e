/*
 * Both methods throw UnsupportedOperationException, so any call to init or checkPins fails instead
 * of returning a pin result.
 */
package com.ixvano.android.ocsplib;

import android.content.Context;

import java.util.List;
import java.security.cert.X509Certificate;

/**
 * Pinning検証に使う証明書の情報。
 * このアプリでは{@link OcspUtil#init(Context, int)}を呼ぶ箇所がなく、Pinning情報は登録されない。
 */
class PinningCertificates {

	void init(Context context, int resourceId) {
		throw new UnsupportedOperationException("Pinning certificates are not supported.");
	}

	boolean checkPins(List<X509Certificate> chain, String hostName) {
		throw new UnsupportedOperationException("Pinning certificates are not supported.");
	}
}
