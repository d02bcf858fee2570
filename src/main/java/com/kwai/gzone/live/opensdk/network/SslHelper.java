/*
 * Builds SSLSocketFactory instances for TLS connections. One relies on the platform's default
 * trust. The other trusts only three certificates bundled as raw resources: each is loaded into an
 * empty in-memory key store, which is wrapped in a trust manager for a new TLS context. The
 * non-throwing wrappers print any failure and return null, so callers must handle a null factory.
 */
package com.kwai.gzone.live.opensdk.network;

import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.liveplaysdk.R;
import com.yxcorp.utility.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslHelper {
    public static SSLSocketFactory createTlsSocketFactory() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // Null key managers, trust managers and random source make the context use the
            // installed defaults, so server certificates are checked against the system trust
            // store.
            sslcontext.init(null, null, null);
            return sslcontext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static SSLSocketFactory createCertifiedSocketFactory() {
        try {
            return createTrustedSocketFactory();
        } catch (CertificateException | IOException | KeyStoreException | KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the wrapper above, this method lets every checked exception reach the caller.
     */
    public static SSLSocketFactory createTrustedSocketFactory() throws CertificateException, IOException, KeyStoreException, KeyManagementException, NoSuchAlgorithmException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty key store, which must happen before any
        // entry can be set.
        keyStore.load(null, null);

        // A certificate that fails to load is only logged inside addCertificate. The store can
        // then end up with fewer than three entries while no exception reaches this method.
        addCertificate(keyStore, R.raw.in_ca, "in_ca");
        addCertificate(keyStore, R.raw.out_ca, "out_ca");
        addCertificate(keyStore, R.raw.root_ca, "root_ca");

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // With only the bundled certificates in the store, servers whose chains do not lead to one
        // of them are rejected during the handshake.
        sslcontext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslcontext.getSocketFactory();
    }

    private static void addCertificate(KeyStore keyStore, int rawResId, String alias) {
        InputStream inputStream = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = LivePlaySDK.get().getContext().getResources().openRawResource(rawResId);
            // The alias must be unique per certificate, because setting an existing alias replaces
            // that entry.
            keyStore.setCertificateEntry(alias, certificateFactory.generateCertificate(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not parsing succeeded, so the resource stream is closed on every
            // path.
            CloseUtils.closeQuietly(inputStream);
        }
    }
}
