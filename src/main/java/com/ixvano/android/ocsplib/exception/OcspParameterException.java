/*
 * OcspLibraryException subtype for parameter errors; both constructors pass straight to the base.
 */
package com.ixvano.android.ocsplib.exception;

public class OcspParameterException extends OcspLibraryException {

	public OcspParameterException(String message) {
		super(message);
	}

	public OcspParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
