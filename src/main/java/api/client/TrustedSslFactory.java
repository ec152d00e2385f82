package api.client;

import android.content.Context;

import com.zenralix.theme.APP;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds a keystore containing only the bundled CA. Sockets from this factory accept only servers
 * that chain to it.
 */
public final class TrustedSslFactory {

    private static TrustedSslFactory instance = null;

    private TrustedSslFactory(Context context) {
        try {
            CertificateFactory factory;
            factory = CertificateFactory.getInstance("X.509");

            InputStream in = new BufferedInputStream(context.getAssets().open("ca.crt.der"));
            Certificate ca;
            try {
                ca = factory.generateCertificate(in);
            } finally {
                in.close();
            }
            // Create a KeyStore containing our trusted CAs
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the bundled CA is the only trust
            // entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the keystore stays null and the instance is still cached. Every later
            // getSocketFactory call then throws.
            keyStore = null;
        }
    }

    public static TrustedSslFactory getInstance() {
        if (instance == null) {
            // Built from the application context on first use. Later calls reuse it.
            Context context = APP.getInstance();
            instance = new TrustedSslFactory(context);
        }
        return instance;
    }

    private KeyStore keyStore;

    /**
     * A new SSLContext is created on every call. Throws RuntimeException when the CA could not be
     * loaded.
     */
    public final SSLSocketFactory getSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        if (keyStore != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } else {
            throw new RuntimeException("No KeyStore");
        }
    }
}
