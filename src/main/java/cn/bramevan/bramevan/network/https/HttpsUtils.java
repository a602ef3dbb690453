/*
 * Builds a TLS socket factory and its trust manager for an HTTP client. prepareKeyManager loads an
 * optional BKS client key store, and prepareTrustManager trusts either the given X.509
 * certificates or the platform default store. getSslSocketFactory initializes a TLS SSLContext
 * with both and returns the factory and trust manager together in SSLParams, so a caller can pass
 * the pair on. Checked failures along the way are rethrown as an AssertionError.
 */
package cn.bramevan.bramevan.network.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Https 证书：信任给定的证书（没有给定时用系统默认的信任库），可选的 BKS 客户端证书。
 */
public class HttpsUtils {

    /**
     * Result holder whose two fields are set together; on failure no instance is returned at all.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream[] certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            // This is null when no client store is given, and SSLContext.init then falls back to
            // the provider's default key managers.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            X509TrustManager trustManager = prepareTrustManager(certificates);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the platform choose its default randomness source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            // A bad password, an unreadable certificate or a missing algorithm surfaces as an
            // unchecked AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager prepareTrustManager(InputStream[] certificates) throws Exception {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With null or empty certificates, init with a null KeyStore makes the factory use the
        // system's default trusted CAs.
        if (certificates == null || certificates.length == 0) {
            trustManagerFactory.init((KeyStore) null);
        } else {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store to be filled with the given
            // certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // Aliases are array positions as text, so two certificates get aliases "0" and "1"
                // and neither overwrites the other.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                try {
                    // Each stream is closed once its certificate is read, and a failure to close
                    // is only logged.
                    certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            trustManagerFactory.init(keyStore);
        }
        // Returns the first X509TrustManager the factory offers; any other kind is skipped.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both the store and the password are required, and a missing one means no client
        // certificate.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The same password opens the store and unlocks its keys.
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
