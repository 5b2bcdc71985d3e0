/*
 * Prepares process-wide services before any activity runs. onCreate installs a cookie handler,
 * starts OneSignal, warms up a WebView, configures the Universal Image Loader singleton and then
 * calls setValidation. setValidation loads a certificate from assets into a fresh KeyStore, builds
 * a TLS context from it and, when the network is reachable, starts UpdateTask, which fetches a
 * remote response and copies it to standard output. HttpsTrustManager wraps the platform's default
 * X509 trust manager and can install itself as the default HttpsURLConnection socket factory.
 * setLocale reapplies a stored language on configuration changes, and attachBaseContext installs
 * MultiDex before onCreate runs.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.gms.analytics.GoogleAnalytics;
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
import java.net.MalformedURLException;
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
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public class StoryboardKIWIApplication extends Application {

  /**
   * Builds a new Tracker on every call, using the analytics ID supplied by Core, with dry run off
   * and verbose logging. Callers that need one tracker across screens must keep the returned
   * instance, because synchronized only serialises concurrent creation.
   */
  synchronized public Tracker getTracker() {

    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    analytics.setDryRun(false);
    analytics.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
    Tracker tracker = analytics.newTracker(Core.getInstance().getCoreSetup().getGoogleAnalyticID());
    tracker.enableAdvertisingIdCollection(true);
    return tracker;
  }

  @Override
  public void onCreate() {
    // Installs a java.net CookieManager only when none is set yet, so HttpURLConnection requests
    // share cookies within the process and a handler installed earlier is not replaced.
    if (CookieHandler.getDefault() == null) {
      CookieHandler.setDefault(new CookieManager());
    }
    super.onCreate();

    // OneSignal Initialization
    try {
      // The first argument is the logcat level and the second the on-screen alert level. Failures
      // here are logged and swallowed so the rest of startup still runs.
      OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
      OneSignal.initWithContext(this);

    } catch (Exception e) {
      e.printStackTrace();
      Log.d("mytag", "onCreate KIWIAPPLICATION: EXC::" + e);
    }
    // Creating a WebView and destroying it at once makes the platform load its WebView
    // implementation during startup rather than when the first page is shown.
    new WebView(this).destroy();

    // These are the defaults for every display call. A placeholder drawable is shown for empty
    // URIs and failed loads, and loading starts after a 500 ms delay. Decoded bitmaps skip the
    // memory cache but are stored on disk. Images are downsampled by powers of two, to 1/2, 1/4
    // and so on of their size. The Handler is created on the thread running onCreate, so display
    // callbacks are posted there.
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

    // Limits memory-cached bitmaps to 480x800 and keeps a 2 MB LRU memory cache. The disk cache
    // sits in the app cache directory with MD5 file names. LIFO ordering serves the most recently
    // requested image first.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .memoryCacheExtraOptions(480, 800)
            .diskCacheExtraOptions(480, 800, null)
            .threadPriority(5)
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

    // Turns off the image loader's own logging before init, so its configuration and load messages
    // are not written.
    L.writeLogs(false);
    // init must run before any ImageLoader load or display call, which is why it sits in
    // Application.onCreate.
    ImageLoader.getInstance().init(config);

    // Any failure while reading the certificate or building the TLS context is logged and ignored,
    // so the application still starts.
    try {
      setValidation();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (CertificateException e) {
      Log.d("CA", "onCreate: CA EXC:" + e);
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyStoreException e) {
      Log.d("CA", "onCreate: KeyStore EXC:" + e);
      e.printStackTrace();
    } catch (KeyManagementException e) {
      Log.d("CA", "onCreate: KeyManagementException EXC:" + e);
      e.printStackTrace();
    }

  }
  /**
   * Reads load-der.cer from assets as an X.509 certificate and stores it under alias ca in an
   * empty in-memory KeyStore of the platform default type. It then builds trust managers that
   * accept chains ending at that certificate and initialises a TLS SSLContext with them. Finally
   * it starts UpdateTask when InternetUtility reports connectivity.
   */
  private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {
    CertificateFactory cFactory = CertificateFactory.getInstance("X.509");
    AssetManager assetManager = getApplicationContext().getAssets();
    InputStream inStream = null;
    // If the asset cannot be opened, the error is logged and inStream stays null for the wrapping
    // below.
    try {
      inStream = assetManager.open("load-der.cer");
    } catch (IOException e) {
      Log.d("CA", "setValidation:IS EXC: " + e);
      e.printStackTrace();
    }
    InputStream caInput = new BufferedInputStream(inStream);
    Certificate ca;
    // A parse failure is logged and leaves ca null. The buffered stream is closed in every case by
    // the finally block.
    try {
      ca = cFactory.generateCertificate(caInput);
      System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
    } catch (Exception e) {
      Log.d("mytag", "setValidation: EXC:" + e);
      ca = null;
    } finally {
      caInput.close();
    }

    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with a null stream and password creates an empty keystore, and this must happen
    // before any entry is set.
    keyStore.load(null, null);
    keyStore.setCertificateEntry("ca", ca);

    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
    tmf.init(keyStore);

    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, tmf.getTrustManagers(), null);

    if (InternetUtility.isInternetAvailable(this)) {
      UpdateTask updateChecker = new UpdateTask();
      updateChecker.execute();
    }
  }

  /**
   * Delegates every check to a wrapped X509TrustManager and turns any failure into a
   * CertificateException. Its message is String.valueOf of the certificate_not_valid_or_trusted
   * resource id, so it holds that number as text.
   */
  private static class HttpsTrustManager implements X509TrustManager {

    private X509TrustManager standardTrustManager = null;
    /**
     * Static so that allowAllSSL builds the wrapping trust manager only once per process and
     * reuses it on later calls.
     */
    private static TrustManager[] trustManagers;


    HttpsTrustManager(TrustManager tm) {
      standardTrustManager = (X509TrustManager) tm;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates,
                                   String s) throws CertificateException {
      try {
        standardTrustManager.checkClientTrusted(x509Certificates, s);
        Log.e("BoardKIWI", "checkClientTrusted: ");
      } catch (Exception trustedException) {
        throw new CertificateException(String.valueOf(R.string.certificate_not_valid_or_trusted));
      }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates,
                                   String s) throws CertificateException {
      try {
        standardTrustManager.checkServerTrusted(x509Certificates, s);
        // Reached only when the delegate accepts the chain. It logs the certificate at index 0.
        Log.e("BoardKIWI", "checkServerTrusted: " + x509Certificates[0].toString());
      } catch (Exception trustedException) {
        throw new CertificateException(String.valueOf(R.string.certificate_not_valid_or_trusted));
      }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return standardTrustManager.getAcceptedIssuers();
    }

    /**
     * Installs process-wide defaults for HttpsURLConnection. One is a hostname verifier that
     * forwards to the previous default. The other is a TLS socket factory whose trust decisions
     * pass through HttpsTrustManager wrapping the system trust store.
     */
    static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException {

      // The previous verifier is captured before it is replaced, so the new one can delegate to it
      // instead of to itself.
      final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
      HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
          return defaultHostnameVerifier.verify(arg0, arg1);
        }
      });
      if (trustManagers == null) {
        trustManagers = new TrustManager[]{new HttpsTrustManager
                (createTrustManager(null))};
      }

      // If getInstance or init throws, the exception is printed and context keeps its null value
      // when the socket factory is requested below.
      SSLContext context = null;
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

    /**
     * Passing a null KeyStore makes the factory use the platform's default trusted CAs. The first
     * manager it returns is cast to X509TrustManager.
     */
    private static X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(store);
      TrustManager[] trustManagers = tmf.getTrustManagers();
      return (X509TrustManager) trustManagers[0];
    }


  }

  /**
   * Runs off the main thread. It opens an HTTPS connection to a fixed certificate service and,
   * when an input stream was obtained, copies the response body to standard output with Commons
   * IO. Each IOException is printed rather than thrown, and the result is null every time.
   */
  private class UpdateTask extends AsyncTask<String, String, String> {

    protected String doInBackground(String... uri) {
      URL url = null;
      try {
        url = new URL("https://certs.cac.washington.edu/?req=svpem");
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

      HttpsURLConnection urlConnection = null;
      try {
        urlConnection = (HttpsURLConnection) url.openConnection();
      } catch (IOException e) {
        e.printStackTrace();
      }
      InputStream in = null;
      try {
        in = urlConnection.getInputStream();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Prints the response to System.out
      if (in != null) {
        try {
          IOUtils.copy(in, System.out);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      return null;
    }

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setLocale();
  }

  /**
   * Reads a language code from shared preferences, and an empty string leaves the configuration
   * untouched. For a code such as fr, it builds Locale("fr"), sets it on the resources
   * configuration and pushes it with updateConfiguration.
   */
  public void setLocale() {
    String language = SharedPreferenceManager.get_language(getApplicationContext());
    Log.e("KIWI APPLICATION", "set_language: " + language);

    if(!language.isEmpty()) {
      Resources activityRes = getResources();
      Configuration activityConf = activityRes.getConfiguration();
      Locale newLocale = new Locale(language);
      // Configuration.setLocale exists only from API 17, so on older versions updateConfiguration
      // runs with the configuration unchanged.
      if (Build.VERSION.SDK_INT >= 17) {
        activityConf.setLocale(newLocale);
      }
      activityRes.updateConfiguration(activityConf, activityRes.getDisplayMetrics());

      Resources applicationRes = getResources();
      Configuration applicationConf = applicationRes.getConfiguration();
      if (Build.VERSION.SDK_INT >= 17) {
        applicationConf.setLocale(newLocale);
      }
      applicationRes.updateConfiguration(applicationConf,
              applicationRes.getDisplayMetrics());

      Log.e("KIWI APPLICATION", "Language set to: " + language);
    }
  }

  @Override
  protected void attachBaseContext(Context context) {
    // MultiDex.install runs right after the base context is attached, so classes in secondary dex
    // files can be loaded before onCreate uses them.
    super.attachBaseContext(context);
    MultiDex.install(this);
  }
}
