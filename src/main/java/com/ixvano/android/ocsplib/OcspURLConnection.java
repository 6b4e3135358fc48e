/*
 * Wraps an HttpURLConnection so that connecting over HTTPS runs an OCSP status check on the server
 * chain during the TLS handshake. For HTTPS, connect() installs a socket factory whose trust
 * manager first runs the platform's default chain check and then calls OcspUtil.verifyCert.
 * Factories are built lazily per combination of cache use and the ignore-error flag, and kept in
 * static fields behind a lock, so every instance shares them. Below API 24, when pinning is
 * enabled, a shared hostname verifier adds a pin check after the default hostname check. OcspUtil
 * must be initialized before connect(), and setUseCache must be called before connect() to affect
 * it.
 */
package com.ixvano.android.ocsplib;

import android.annotation.TargetApi;
import android.os.Build;

import com.ixvano.android.ocsplib.exception.OcspLibraryException;
import com.ixvano.android.ocsplib.exception.OcspParameterException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An URLConnection with OCSP check
 */
public class OcspURLConnection {

    /** Use on connect() to skip OCSP check */
    public static final int FLAG_NO_OCSP_CHECK = 1;
    /** Use on connect() to ignore OCSP error */
    public static final int FLAG_IGNORE_OCSP_ERROR = 2;

    /**
     * Neither flag set: the OCSP check runs and failures are thrown. Flags are compared with ==,
     * not as bits, so a value of 3 matches neither flag and behaves like this default.
     */
    private static final int FLAG_DEFAULT = 0;

    /**
     * Two separate locks, so building a socket factory never waits on building the hostname
     * verifier, and the reverse.
     */
    private static final Object getSSLSocketFactory_lock = new Object();
    private static final Object getHostnameVerifier_lock = new Object();
    private static HostnameVerifier sHostnameVerifier;
    /**
     * The four cached factories are keyed by useCache and by whether the flag equals
     * FLAG_IGNORE_OCSP_ERROR. Any other flag that reaches getSSLSocketFactory shares the
     * non-ignore factories. Once built, a factory is reused by all instances.
     */
    private static SSLSocketFactory sSocketFactory_withCache;
    private static SSLSocketFactory sSocketFactory_withoutCache;
    private static SSLSocketFactory sSocketFactory_withCache_ignoreError;
    private static SSLSocketFactory sSocketFactory_withoutCache_ignoreError;

    /**
     * The wrapped connection. connect() sets its socket factory and hostname verifier and then
     * connects it.
     */
    private final HttpURLConnection mUrlConnection;
    /**
     * Read in connect() to pick a factory, and captured in that factory's trust manager when it is
     * built. Changing it after connect() does not affect the connection already made.
     */
    private boolean mIsUseCache = true;

    /**
     * Constructor with a connection.
     * @param urlConnection URLConnection
     */
    public OcspURLConnection(HttpURLConnection urlConnection) {
        mUrlConnection = urlConnection;
    }

    /**
     * Connect to server.
     * @throws IOException If connection failed.
     */
    public void connect() throws IOException {
        connect(FLAG_DEFAULT);
    }

    /**
     * Connect to server.
     * @param flag Condition of connection.
     * @throws IOException If connection failed.
     */
    public void connect(int flag) throws IOException {
        LogUtil.d("connect() start");
        LogUtil.d("flag : " + flag);

        // Checked before the flag and scheme, so even FLAG_NO_OCSP_CHECK and plain HTTP
        // connections fail while OcspUtil is uninitialized.
        if (!OcspUtil.isInitialized()) {
            LogUtil.d("OcspUtil has not been initialized.");
            throw new SSLPeerUnverifiedException("OcspUtil has not been initialized.");
        }

        // The connection's own SSL settings are left untouched, so the handshake uses whatever
        // factory it already had.
        if (flag == FLAG_NO_OCSP_CHECK) {
            LogUtil.d("FLAG_NO_OCSP_CHECK found. Skip OCSP check.");
        } else if (!(mUrlConnection instanceof HttpsURLConnection)) {
            LogUtil.d("Connection is HTTP.");
        } else {
            // The factory must be in place before mUrlConnection.connect(), because the handshake
            // and so the trust manager run during that call.
            try {
                ((HttpsURLConnection)mUrlConnection).setSSLSocketFactory(
                        getSSLSocketFactory(mIsUseCache, flag));
                // From API 24 no verifier is set here, so the connection keeps its own hostname
                // verifier.
                if (OcspUtil.isPinningCertificatesEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ((HttpsURLConnection)mUrlConnection).setHostnameVerifier(getHostNameVerifier());
                }
            } catch (GeneralSecurityException e) {
                LogUtil.d("Failed to create socket factory. " + e.getMessage());
                // The exception comes from getSSLSocketFactory, before setSSLSocketFactory runs,
                // so with the ignore flag the connection keeps its existing factory, skips the
                // pinning verifier, and connects without OCSP.
                if (flag == FLAG_IGNORE_OCSP_ERROR) {
                    LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                } else {
                    throw new SSLPeerUnverifiedException("Failed to create socket factory. "
                            + e.getMessage());
                }
            }
        }

        LogUtil.d("Connect to server...");
        // A CertificateException thrown by the trust manager during the handshake surfaces here as
        // an IOException.
        mUrlConnection.connect();
        LogUtil.d("connect() end");
    }

    /**
     * Set whether use cache or not.<br>
     * Default value is true.
     * @param useCache Whether use cache or not.
     */
    public void setUseCache(boolean useCache) {
        // Only later connect() calls see the new value.
        LogUtil.d("setUseCache() start");
        LogUtil.d("useCache : " + useCache);
        mIsUseCache = useCache;
        LogUtil.d("setUseCache() end");
    }

    /**
     * Builds one verifier lazily under its lock and hands the same object to every instance.
     */
    private HostnameVerifier getHostNameVerifier() {
        synchronized (getHostnameVerifier_lock) {
            if (sHostnameVerifier == null) {
                sHostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        // The default hostname check runs first. Pins are checked only if it
                        // passed, so a hostname mismatch fails without touching the pins.
                        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(hostname, sslSession);
                        if(verified) {
                            String errorMsg = "Failed to check pinning certificates.";
                            try {
                                // A null chain means no trusted chain could be built from the peer
                                // certificates, and the host is rejected.
                                List<X509Certificate> certChain = OcspUtil.getTrustedChain(
                                        sslSession.getPeerCertificates());
                                if(certChain != null) {
                                    verified = OcspUtil.checkPins(certChain, hostname);
                                } else {
                                    LogUtil.d("Failed to generate certificate chain.");
                                    verified = false;
                                }
                            }catch (SSLPeerUnverifiedException e) {
                                LogUtil.d("Failed to get certificates from server.");
                                verified = false;
                            }catch (OcspParameterException e){
                                LogUtil.d(errorMsg);
                                verified = false;
                            }
                        }
                        return verified;
                    }
                };
            }
            return sHostnameVerifier;
        }
    }

    /**
     * Returns the cached factory for the pair (useCache, flag == FLAG_IGNORE_OCSP_ERROR), creating
     * it on first use. For example, useCache=false and flag=2 selects
     * sSocketFactory_withoutCache_ignoreError. Creation happens while holding the lock, so two
     * threads cannot build the same factory. If creation throws, the field stays null and the next
     * call tries again.
     */
    private SSLSocketFactory getSSLSocketFactory(boolean useCache, int flag)
            throws GeneralSecurityException {
        synchronized (getSSLSocketFactory_lock) {
            if (useCache) {
                if (flag == FLAG_IGNORE_OCSP_ERROR) {
                    if (sSocketFactory_withCache_ignoreError == null) {
                        sSocketFactory_withCache_ignoreError = createSSLSocketFactory(useCache, flag);
                    }
                    return sSocketFactory_withCache_ignoreError;
                } else {
                    if (sSocketFactory_withCache == null) {
                        sSocketFactory_withCache = createSSLSocketFactory(useCache, flag);
                    }
                    return sSocketFactory_withCache;
                }
            } else {
                if (flag == FLAG_IGNORE_OCSP_ERROR) {
                    if (sSocketFactory_withoutCache_ignoreError == null) {
                        sSocketFactory_withoutCache_ignoreError = createSSLSocketFactory(useCache, flag);
                    }
                    return sSocketFactory_withoutCache_ignoreError;
                } else {
                    if (sSocketFactory_withoutCache == null) {
                        sSocketFactory_withoutCache = createSSLSocketFactory(useCache, flag);
                    }
                    return sSocketFactory_withoutCache;
                }
            }
        }
    }

    /**
     * Builds a fresh TLS context around one trust manager chosen by API level. The useCache and
     * flag values are fixed into that manager for as long as the cached factory lives.
     */
    private SSLSocketFactory createSSLSocketFactory(boolean useCache, int flag)
            throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManager;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            trustManager = new TrustManager[] { X509TrustManagerUtil.createTrustManager(useCache, flag) };
        } else {
            trustManager = new TrustManager[] {
                    X509ExtendedTrustManagerUtil.createTrustManager(useCache, flag)
            };
        }

        // Null key managers mean no client certificate is offered. Each context gets its own
        // SecureRandom.
        sslContext.init(null, trustManager, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Used only from API 24, where connect() installs a trust manager of the extended type.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static final class X509ExtendedTrustManagerUtil {
        /**
         * Returns the first X509ExtendedTrustManager from the platform's default factory, or
         * throws a GeneralSecurityException if there is none. createTrustManager then turns that
         * exception into a factory-creation failure in connect().
         */
        private static X509ExtendedTrustManager createDefaultTrustManager()
                throws GeneralSecurityException {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            final TrustManager[] trustManagers = factory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) trustManager;
                }
            }
            throw new GeneralSecurityException("X509TrustManager is not found"
                    + " in " + Arrays.toString(trustManagers));
        }

        private static X509ExtendedTrustManager createTrustManager(final boolean useCache,
                final int flag) throws GeneralSecurityException {
            final X509ExtendedTrustManager defaultTrustManager = createDefaultTrustManager();
            // Delegates every method to the default manager. Of the three checkServerTrusted
            // overloads, only the Socket overload adds the OCSP step; the two-argument and
            // SSLEngine overloads just delegate.
            return new X509ExtendedTrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s, socket);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s, sslEngine);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String s) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain,s);
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] chain, String s, Socket socket) throws CertificateException {
                    // An untrusted chain throws here before any OCSP lookup, so OCSP only ever
                    // sees chains the platform already accepts.
                    defaultTrustManager.checkServerTrusted(chain,s,socket);
                    int result = OcspUtil.STATUS_GOOD;
                    try {
                        // verifyCert returns STATUS_GOOD for a valid chain. Any other value rejects the
                        // handshake below. The null second argument and the useCache captured when
                        // this trust manager was built are passed through unchanged.
                        result = OcspUtil.verifyCert(chain, null, useCache);
                    } catch (OcspLibraryException e) {
                        LogUtil.d("Failed to verify server certificate. " + e.getMessage());
                        if (flag == FLAG_IGNORE_OCSP_ERROR) {
                            LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                            // With FLAG_IGNORE_OCSP_ERROR, a library exception counts as valid. Any
                            // other result from verifyCert still rejects the certificate, so the
                            // flag only covers lookup errors, not a negative answer.
                            result = OcspUtil.STATUS_GOOD;
                        }else {
                            // The library exception is kept as the cause so callers can see why
                            // the lookup failed.
                            throw new CertificateException("Failed to verify server certificate. "
                                    + "(" + e.getMessage() + ")", e);
                        }
                    }

                    // For example, under FLAG_IGNORE_OCSP_ERROR, a lookup that throws leaves
                    // STATUS_GOOD and the handshake passes. A lookup that returns any other status
                    // still throws here.
                    if (result != OcspUtil.STATUS_GOOD) {
                        LogUtil.d("Certificate is not valid.");
                        throw new CertificateException("Certificate is not valid.");
                    }
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(x509Certificates, s, sslEngine);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };
        }
    }

    /**
     * Used below API 24, where only the two-argument checkServerTrusted is available to hook.
     */
    private static final class X509TrustManagerUtil {
        private static X509TrustManager createDefaultTrustManager()
                throws GeneralSecurityException {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final TrustManager[] trustManagers = factory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new GeneralSecurityException("X509TrustManager is not found"
                    + " in " + Arrays.toString(trustManagers));
        }

        /**
         * Captures useCache and flag, so every handshake through this manager uses the values the
         * factory was built with.
         */
        private static X509TrustManager createTrustManager(final boolean useCache, final int flag)
                throws GeneralSecurityException {
            final X509TrustManager defaultTrustManager = createDefaultTrustManager();
            return new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                        throws CertificateException {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                        throws CertificateException {
                    // The platform trust check runs first and throws before OCSP if the chain is
                    // untrusted.
                    defaultTrustManager.checkServerTrusted(x509Certificates, s);
                    int result = OcspUtil.STATUS_GOOD;
                    try {
                        // Same rule as the API 24+ variant: platform check first, then OCSP;
                        // STATUS_GOOD means valid and anything else throws.
                        result = OcspUtil.verifyCert(x509Certificates, null, useCache);
                    } catch (OcspLibraryException e) {
                        LogUtil.d("Failed to verify server certificate. " + e.getMessage());
                        if (flag == FLAG_IGNORE_OCSP_ERROR) {
                            LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                            // A library error passes only under FLAG_IGNORE_OCSP_ERROR; any other
                            // verifyCert result is still rejected.
                            result = OcspUtil.STATUS_GOOD;
                        } else {
                            // Wrapping as a CertificateException makes the handshake fail, so
                            // connect() throws.
                            throw new CertificateException("Failed to verify server certificate. "
                                    + "(" + e.getMessage() + ")", e);
                        }
                    }

                    // This catches a non-good status returned without an exception, which
                    // FLAG_IGNORE_OCSP_ERROR does not excuse.
                    if (result != OcspUtil.STATUS_GOOD) {
                        LogUtil.d("Certificate is not valid.");
                        throw new CertificateException("Certificate is not valid.");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // The accepted issuers come unchanged from the platform's default trust store.
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };
        }
    }
}
