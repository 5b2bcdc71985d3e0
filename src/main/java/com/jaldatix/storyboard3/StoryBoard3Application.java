/*
 * On startup the application installs a default cookie handler, starts crash reporting and push
 * notifications, and creates and destroys one WebView. It then configures the shared image loader
 * with disk caching and loads a bundled certificate into a key store and trust manager factory.
 * When the network is reachable, it starts a background task that reads a fixed HTTPS resource and
 * copies it to standard output. attachBaseContext installs MultiDex before onCreate runs.
 * HttpsTrustManager wraps a platform trust manager, and its static allowAllSSL replaces the
 * process-wide HttpsURLConnection defaults with that wrapper.
 */
package com.jaldatix.storyboard3;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.onesignal.OneSignal;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.apache.commons.io.IOUtils;

@ReportsCrashes(formKey = "",
        mailTo = "crash-reports@mailhost.example")
public class StoryBoard3Application extends Application {

    /**
     * Synchronized, so concurrent callers build trackers one at a time; a new Tracker is built on
     * every call and is not cached. The tracking ID comes from the Core setup singleton, and dry
     * run is off, so hits are sent.
     */
    synchronized public Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        Tracker tracker = analytics.newTracker(Core.getInstance().getCoreSetup().getGoogleAnalyticID());
        tracker.enableAdvertisingIdCollection(true);
        return tracker;
    }

    @Override
    public void onCreate() {
        // A handler is installed only when none exists, so an existing process-wide cookie handler
        // is kept rather than replaced.
        if (CookieHandler.getDefault() == null)
        {
            CookieHandler.setDefault(new CookieManager());
        }

        super.onCreate();
        // Starts crash reporting with the settings from the class annotation, so it must run early
        // in onCreate.
        ACRA.init(this);

        // The first argument sets the logcat level and the second the on-screen alert level, so
        // messages are logged but never shown as dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);

        // The WebView is never attached or shown; only the work done by its constructor takes
        // effect before it is destroyed.
        WebView myWebView = new WebView(this);
        myWebView.destroy();


        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image_default)
                .showImageOnFail(R.drawable.no_image_default)
                .delayBeforeLoading(500)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)

                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPriority(Thread.NORM_PRIORITY)

                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(getApplicationContext().getCacheDir()))
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // logs writing disabled
        L.writeLogs(false);
        // The display defaults skip the memory cache, cache on disk, wait 500 ms before loading
        // and show the default drawable for empty or failed URIs. The LRU memory cache holds 2 *
        // 1024 * 1024 = 2,097,152 bytes. LIFO order loads the most recently requested image first.
        // This init must happen before any display request uses the singleton.
        ImageLoader.getInstance().init(config);
        // ImageLoader initializing completed

        try {
            // setValidation catches every Exception itself, so its failures are logged inside it
            // and startup continues.
            setValidation();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context must be attached first; MultiDex then loads the secondary dex files
        // before onCreate touches classes in them. Any failure is only logged.
        super.attachBaseContext(context);

        try {
            MultiDex.install(StoryBoard3Application.this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "attachBaseContext: EXC: " + e);
        }
    }

    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            AssetManager assetManager = this.getApplicationContext().getAssets();

            InputStream caInput = null;

            try {
                // If the asset cannot be opened, caInput stays null; the read that follows then
                // throws, the outer catch logs it, and the update task is not started.
                caInput = assetManager.open("load-der.cer");
            } catch (IOException e) {
                e.printStackTrace();
            }

            Certificate ca;
            InputStream in = new BufferedInputStream(caInput);
            try {
                ca = cf.generateCertificate(in);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                // Closing the buffered wrapper also closes the underlying asset stream.
                in.close();
            }

// Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initialises an empty in-memory store; setCertificateEntry throws
            // KeyStoreException on a store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers from this factory accept only chains that lead to the single
            // certificate stored under the alias "ca".
            tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is offered, and a null random source
            // selects the default.
            context.init(null, tmf.getTrustManagers(), null);
            // The fetch is attempted only when InternetUtility reports connectivity; otherwise
            // nothing further happens.
            if (InternetUtility.isInternetAvailable(this)) {
                new UpdateTask().execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setValidation: EXC: " + e);
        }
    }

    /**
     * Delegates every trust check to the wrapped X509TrustManager and rethrows any failure as a
     * CertificateException with a fixed message, dropping the original cause.
     */
    private static class HttpsTrustManager implements X509TrustManager {

        /**
         * Static and built lazily on the first allowAllSSL call, then reused by later calls.
         */
        private static TrustManager[] trustManagers;
        private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
        private X509TrustManager standardTrustManager = null;

        /**
         * The cast throws ClassCastException if the given manager is not an X509TrustManager.
         */
        HttpsTrustManager(TrustManager manager) {

            this.standardTrustManager = (X509TrustManager) manager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                this.standardTrustManager.checkClientTrusted(chain, authType);
                // Logged only after the delegate accepts the chain, since a rejection jumps to the
                // catch.
                Log.e("Board 3", "checkClientTrusted: ");
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                this.standardTrustManager.checkServerTrusted(chain, authType);
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }

        /**
         * Replaces two process-wide defaults for every later HttpsURLConnection: the hostname
         * verifier and the SSL socket factory built from the cached delegating trust manager.
         */
        static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException {

            // The previous default is captured before replacement, so the new verifier delegates
            // to it instead of calling itself, and returns the same verdicts.
            final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {

                    return defaultHostnameVerifier.verify(hostname, sslSession);
                }
            });

            SSLContext context = null;
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new HttpsTrustManager(createTrustManager(null))};
            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }

        private static X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(store);
            // With a null key store the factory uses the platform's default trust anchors. Only
            // the first trust manager is kept, and it is cast to X509TrustManager.
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        }
    }

    /**
     * doInBackground runs on a worker thread, and no result is passed back to the UI thread.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            URL urlx = null;
            try {
                // A fixed literal URL, so only a MalformedURLException could land in this catch.
                urlx = new URL("https://certs.cac.washington.edu/?req=svpem");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground:EXC1 " + e);
            }
            HttpsURLConnection urlConnection = null;
            try {
                // openConnection does not connect; the TLS handshake happens at getInputStream,
                // using whatever default socket factory and hostname verifier are installed at
                // that moment.
                urlConnection = (HttpsURLConnection) urlx.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground: EXC3: " + e);
            }
            try {
                // IOUtils.copy reads the response to its end and writes the raw bytes to
                // System.out. If an earlier step failed, urlConnection is null and the resulting
                // exception is logged here.
                IOUtils.copy(urlConnection.getInputStream(), System.out);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground: EXC3: " + e);
            }
            return null;
        }
    }
}
