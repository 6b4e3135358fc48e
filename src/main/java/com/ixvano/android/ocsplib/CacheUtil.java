/*
 * Stores OCSP results as one Properties file per certificate in an ocsp_cache folder under the
 * given directory. init must run before the file methods, which all use sCacheDir; isInitialized
 * lets callers check this. Keys come from generateCacheKey. verifyCertFromCache returns a stored
 * status until its nextUpdate time and deletes entries that are stale or cannot be read. The file
 * methods are synchronized on the class.
 */
package com.ixvano.android.ocsplib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;

/**
 * OCSPの検証結果をアプリのキャッシュディレクトリにファイルで保持する。
 * 結果はレスポンスのnextUpdateまで有効で、nextUpdateの無い結果は保持しない。
 */
final class CacheUtil {

	private static final String CACHE_DIR_NAME = "ocsp_cache";
	private static final String KEY_STATUS = "status";
	private static final String KEY_NEXT_UPDATE = "nextUpdate";

	private static File sCacheDir = null;

	static synchronized void init(File cacheDir) {
		sCacheDir = new File(cacheDir, CACHE_DIR_NAME);
		sCacheDir.mkdirs();
	}

	static synchronized boolean isInitialized() {
		return sCacheDir != null;
	}

	static synchronized void deleteCache() {
		// Removes only the files inside the cache folder; the folder itself stays for later
		// writes.
		File[] files = sCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 証明書の発行者とシリアル番号からキャッシュのキーを作る。
	 * @return キーを作れない場合は null
	 */
	static String generateCacheKey(X509Certificate cert) {
		try {
			// Hashes the issuer's DER encoding followed by the serial number's two's-complement
			// bytes. The 32-byte SHA-256 result becomes 64 lowercase hex characters, which are
			// safe to use as a file name.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(cert.getIssuerX500Principal().getEncoded());
			byte[] hash = digest.digest(cert.getSerialNumber().toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.d("Failed to generate cache key. " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return 有効なキャッシュがあればその結果、無ければ -1
	 */
	static synchronized int verifyCertFromCache(String key) {
		File file = new File(sCacheDir, key);
		if (!file.exists()) {
			return -1;
		}
		Properties cache = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			cache.load(in);
			// A missing or non-numeric property throws NumberFormatException, which the
			// RuntimeException catch handles, so the entry is treated as unreadable.
			if (System.currentTimeMillis() < Long.parseLong(cache.getProperty(KEY_NEXT_UPDATE))) {
				LogUtil.d("Cache found.");
				return Integer.parseInt(cache.getProperty(KEY_STATUS));
			}
		} catch (IOException | RuntimeException e) {
			LogUtil.d("Failed to read cache. " + e.getMessage());
		}
		// Reached when the entry has expired or could not be read; deleting it means the next
		// lookup goes straight to the missing-file case.
		file.delete();
		return -1;
	}

	static synchronized void createCache(String key, int status, Date thisUpdate, Date nextUpdate) {
		if (key == null || nextUpdate == null) {
			return;
		}
		Properties cache = new Properties();
		cache.setProperty(KEY_STATUS, String.valueOf(status));
		// nextUpdate is stored as epoch milliseconds. An entry written with a nextUpdate one hour
		// ahead is served for that hour and deleted on the first lookup after it.
		cache.setProperty(KEY_NEXT_UPDATE, String.valueOf(nextUpdate.getTime()));
		try (FileOutputStream out = new FileOutputStream(new File(sCacheDir, key))) {
			cache.store(out, null);
		} catch (IOException e) {
			LogUtil.d("Failed to create cache. " + e.getMessage());
		}
	}
}
