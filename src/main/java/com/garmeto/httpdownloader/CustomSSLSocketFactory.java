/*
 * Builds the socket factory that the downloader's TLS connections use, from an optional trust
 * store. A TrustManagerFactory with the platform's default algorithm wraps the store, its trust
 * managers go into a fresh TLS context, and that context's factory is returned.
 */
package com.garmeto.httpdownloader;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLSocketFactory
{
    /**
     * A TLS socket factory that trusts the certificates of the given key store, or the system's
     * when it is null. Returns null when TLS cannot be set up, so the connection keeps its default.
     */
    public static SSLSocketFactory getSSLSocketFactory(KeyStore trustStore)
    {
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness means the
            // default secure source is used.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // The error is logged at ERROR level before the null return.
            HttpDownloadLogger.Log(HttpDownloadLogger.ERROR, "AndroidHttpDownloader: " + e);
            return null;
        }
    }
}
