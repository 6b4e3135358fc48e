/*
 * Reads a raw HTTP/1.1 response in order: status line, then headers, then body. The body is framed
 * by chunked encoding if present, else by Content-Length, else it runs to end of stream. The code,
 * body bytes and Location value are then kept for the getters.
 */
package com.ixvano.android.ocsplib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * ソケットで受信したHTTP/1.1レスポンスを解析する。
 * 呼び出し元はコンストラクタの直後にソケットを閉じるため、レスポンス全体をコンストラクタで読み込む。
 */
class HttpResponseParser {

	private final int mResponseCode;
	private String mLocation;
	private final byte[] mContent;

	HttpResponseParser(DataInputStream in) throws IOException {
		String statusLine = readLine(in);
		// For "HTTP/1.1 302 Found" the split gives status[1] = "302"; a non-numeric code throws
		// NumberFormatException.
		String[] status = statusLine.split(" ");
		if (status.length < 2 || !status[0].startsWith("HTTP/")) {
			throw new IOException("Invalid status line : " + statusLine);
		}
		mResponseCode = Integer.parseInt(status[1]);

		int contentLength = -1;
		boolean chunked = false;
		String line;
		// The empty line after the headers ends the loop. Header names are compared in lower case,
		// and lines without a colon are skipped.
		while (!(line = readLine(in)).isEmpty()) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
			String value = line.substring(colon + 1).trim();
			if (name.equals("content-length")) {
				contentLength = Integer.parseInt(value);
			} else if (name.equals("transfer-encoding")) {
				chunked = value.toLowerCase(Locale.US).contains("chunked");
			} else if (name.equals("location")) {
				mLocation = value;
			}
		}

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (chunked) {
			int size;
			// The chunk size is hex before any ";" extension, so "1a;x" gives 26 bytes. A size of
			// 0 ends the body.
			while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				copy(in, body, size);
				// Consumes the CRLF that follows each chunk's data.
				readLine(in);
			}
		} else if (contentLength >= 0) {
			copy(in, body, contentLength);
		} else {
			byte[] buffer = new byte[4096];
			int read;
			// With no length and no chunking, the body is everything until the peer closes the
			// stream.
			while ((read = in.read(buffer)) >= 0) {
				body.write(buffer, 0, read);
			}
		}
		mContent = body.toByteArray();
	}

	int getResponseCode() {
		return mResponseCode;
	}

	byte[] getContentBytes() {
		return mContent;
	}

	/**
	 * @return Locationヘッダの値。無い場合は null
	 */
	String getRedirectURL() {
		return mLocation;
	}

	private static void copy(DataInputStream in, ByteArrayOutputStream out, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		out.write(bytes);
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		// A line ends at LF; CR is dropped, so both CRLF and bare LF work, and end of stream
		// before LF is an error.
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				throw new IOException("Unexpected end of response.");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
