/*
 * Base checked exception of the OCSP library, with message and optional cause.
 */
package com.ixvano.android.ocsplib.exception;

public class OcspLibraryException extends Exception {

	public OcspLibraryException(String message) {
		super(message);
	}

	public OcspLibraryException(String message, Throwable cause) {
		super(message, cause);
	}
}
