/*
 * Tests OCSP revocation checks against a local responder. The first setUp builds a CA that the JVM
 * trusts and that is registered with AndroidCAStoreProvider, then starts two local HTTPS servers
 * whose certificates the responder issues as good and as revoked. Static fields keep that setup
 * for later tests in the class loader, while every test re-initialises OcspUtil and empties its
 * cache. The tests cover verifyUrl's answers and caching, the path used when cleartext is
 * forbidden, and OcspURLConnection refusing a revoked server.
 */
package com.ixvano.android.ocsplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.security.NetworkSecurityPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.ocsp.AndroidCAStoreProvider;
import stubs.ocsp.OcspResponder;

/** The library's checks as HttpConnector and CustomWebView2 call them, against the OCSP responder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OcspUtilTest {

    private static OcspResponder responder;
    private static String goodUrl;
    private static String revokedUrl;

    @Before
    public void setUp() throws Exception {
        // The fields are static, so only the first setUp builds the responder and servers, and
        // later tests reuse them.
        if (responder == null) {
            responder = new OcspResponder();
            KeyStore trust = KeyStore.getInstance("JKS");
            // Loading with null input creates an empty key store to fill.
            trust.load(null, null);
            trust.setCertificateEntry("ca", responder.caCertificate());
            File trustFile = File.createTempFile("truststore", ".jks");
            try (FileOutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, "changeit".toCharArray());
            }
            // The trust-store properties cover code that reads them, and the default socket
            // factory below makes HttpsURLConnection trust the same CA.
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            AndroidCAStoreProvider.trust(responder.caCertificate());
            // Both certificates name localhost, and only the revoked flag differs.
            goodUrl = startHttps(responder.issue("localhost", false));
            revokedUrl = startHttps(responder.issue("localhost", true));
        }
        OcspUtil.init(RuntimeEnvironment.getApplication());
        // Emptying the cache keeps one test's cached answers from deciding the next test.
        OcspUtil.deleteCache();
    }

    private static String startHttps(KeyStore keys) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which getAddress reads back to build the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, because the tests need only the TLS connection.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void verifyUrlAnswersGoodAndRevokedAndCachesTheAnswer() throws Exception {
        assertEquals(OcspUtil.STATUS_GOOD, OcspUtil.verifyUrl(goodUrl, true));
        assertEquals(OcspUtil.STATUS_REVOKED, OcspUtil.verifyUrl(revokedUrl, true));

        // Asking again must be answered from the cache, so the responder's request count must stay
        // the same.
        int asked = responder.requestCount();
        assertEquals(OcspUtil.STATUS_GOOD, OcspUtil.verifyUrl(goodUrl, true));
        assertEquals(OcspUtil.STATUS_REVOKED, OcspUtil.verifyUrl(revokedUrl, true));
        assertEquals(asked, responder.requestCount());

        // A plain http URL has no server certificate to check and is reported as good.
        assertEquals(OcspUtil.STATUS_GOOD, OcspUtil.verifyUrl("http://localhost/", true));
    }

    @Test
    public void withoutCleartextTheRequestGoesOverASocket() throws Exception {
        // With cleartext forbidden, the OCSP request cannot use plain HTTP, yet the count rising
        // by one shows that it still reached the responder.
        NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(false);
        int asked = responder.requestCount();
        try {
            assertEquals(OcspUtil.STATUS_REVOKED, OcspUtil.verifyUrl(revokedUrl, false));
        } finally {
            NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(true);
        }
        assertEquals(asked + 1, responder.requestCount());
    }

    @Test
    public void connectRefusesARevokedServerUnlessTheCheckIsSkipped() throws Exception {
        // Flags of 0 keep the OCSP check, and a good certificate connects without throwing.
        new OcspURLConnection((HttpsURLConnection) new URL(goodUrl).openConnection()).connect(0);

        OcspURLConnection revoked = new OcspURLConnection((HttpsURLConnection) new URL(revokedUrl).openConnection());
        assertThrows(IOException.class, () -> revoked.connect(0));

        // FLAG_NO_OCSP_CHECK skips the check, so the revoked server connects.
        new OcspURLConnection((HttpsURLConnection) new URL(revokedUrl).openConnection())
                .connect(OcspURLConnection.FLAG_NO_OCSP_CHECK);
    }
}
