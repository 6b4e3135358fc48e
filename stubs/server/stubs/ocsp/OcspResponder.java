// Stand-in for a certificate authority's OCSP responder (a server that can't be had here): it issues
// server certificates whose AIA names it, and signs real OCSP responses for them with BouncyCastle.
package stubs.ocsp;

import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OcspResponder {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final KeyPair caKeys = newKeyPair();
    private final X509Certificate caCert;
    /** serial of each issued certificate → revoked or not */
    private final Map<BigInteger, Boolean> issued = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;
    private long nextSerial = 2;

    public OcspResponder() throws Exception {
        X500Name ca = new X500Name("CN=Stand-in Test CA");
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(ca, BigInteger.ONE,
                new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY), ca, caKeys.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = toCert(b.build(signer()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ocsp", exchange -> {
            requests.incrementAndGet();
            byte[] body;
            try {
                body = answer(new OCSPReq(exchange.getRequestBody().readAllBytes())).getEncoded();
            } catch (Exception e) {
                // Any unparsable or failing request gets a bare HTTP 500 here, whereas a real OCSP
                // responder replies with an OCSP error status such as malformedRequest.
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/ocsp-response");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocsp";
    }

    public X509Certificate caCertificate() {
        return caCert;
    }

    /** Number of OCSP requests answered so far. */
    public int requestCount() {
        return requests.get();
    }

    /**
     * Issues a server certificate for the host, whose AIA names this responder.
     * @return a key store (password "changeit", alias "server") holding its key and chain
     */
    public synchronized KeyStore issue(String host, boolean revoked) throws Exception {
        KeyPair keys = newKeyPair();
        BigInteger serial = BigInteger.valueOf(nextSerial++);
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=Stand-in Test CA"), serial,
                new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY),
                new X500Name("CN=" + host), keys.getPublic())
                .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, host)))
                .addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                        AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, url())));
        X509Certificate cert = toCert(b.build(signer()));
        issued.put(serial, revoked);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", keys.getPrivate(), "changeit".toCharArray(), new Certificate[]{cert, caCert});
        return ks;
    }

    public void stop() {
        server.stop(0);
    }

    private OCSPResp answer(OCSPReq request) throws Exception {
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(new X509CertificateHolder(caCert.getEncoded()).getSubject()));
        Date now = new Date();
        for (Req req : request.getRequestList()) {
            // Only the serial number is matched, not the issuer name and key hashes in the CertID,
            // so a request naming another issuer with a known serial still gets a status.
            Boolean revoked = issued.get(req.getCertID().getSerialNumber());
            CertificateStatus status = revoked == null ? new UnknownStatus()
                    : revoked ? new RevokedStatus(new Date(now.getTime() - DAY / 2), 0) : CertificateStatus.GOOD;
            builder.addResponse(req.getCertID(), status, now, new Date(now.getTime() + DAY));
        }
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, builder.build(signer(), null, now));
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate());
    }

    private static X509Certificate toCert(X509CertificateHolder holder) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
