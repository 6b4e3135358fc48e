// Stand-in for the device's system CA store: under the JVM it offers the "AndroidCAStore" KeyStore
// type that OcspUtil reads, holding the certificates given to trust().
package stubs.ocsp;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidCAStoreProvider extends Provider {

    private static final Map<String, Certificate> ROOTS = new ConcurrentHashMap<>();

    public AndroidCAStoreProvider() {
        super("AndroidCAStoreStandIn", "1.0", "system CA store stand-in");
        put("KeyStore.AndroidCAStore", Spi.class.getName());
    }

    /** Installs the provider (once) and adds the certificate to the system roots. */
    public static synchronized void trust(X509Certificate root) {
        if (Security.getProvider("AndroidCAStoreStandIn") == null) {
            Security.addProvider(new AndroidCAStoreProvider());
        }
        // Aliases here are "system:" plus the subject's distinguished name, unlike Android, whose
        // system entries are named "system:" plus a subject hash and an index.
        ROOTS.put("system:" + root.getSubjectX500Principal().getName(), root);
    }

    public static class Spi extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return ROOTS.get(alias); }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { ROOTS.put(alias, cert); }
        @Override public void engineDeleteEntry(String alias) { ROOTS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ROOTS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ROOTS.containsKey(alias); }
        @Override public int engineSize() { return ROOTS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return false; }
        @Override public boolean engineIsCertificateEntry(String alias) { return ROOTS.containsKey(alias); }
        /**
         * This is always null in this stub, unlike Android, which returns the alias under which a
         * stored certificate is held.
         */
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
