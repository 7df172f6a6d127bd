package com.melbevan.fordservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Private logging wrapper class, allows simple enabling and disabling of debug logging output.
 */
public class Logg {

    /**
     * Levels are ordered. A message prints when level is at most its own constant.
     */
    public final static int AUTO = 200;

    /**
     * ON (0) is below VERBOSE, so every message prints.
     */
    public final static int ON = 0;

    public final static int VERBOSE = 1;

    public final static int DEBUG = 2;

    public final static int INFO = 3;

    public final static int WARNING = 4;

    public final static int ERROR = 5;

    /**
     * OFF (100) exceeds ERROR (5), so nothing prints. Example: with level set to INFO (3), v and d
     * are dropped while i, w and e print.
     */
    public final static int OFF = 100;

    /**
     * Global and mutable; any caller can change verbosity for the whole app.
     */
    public static int level = ON;


    /**
     * Reads the first signing certificate of this package and logs its issuer name at verbose
     * level.
     */
    public static boolean isDebugBuild(Context context) {

        PackageManager pckMan = context.getPackageManager();
        Signature sig = null;
        try {
            // Only the first signature is inspected, even if the package has several.
            sig = pckMan.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // The issuer's distinguished name is what gets logged.
        String signedBy = cert.getIssuerDN().getName();
        v("isDebugBuild", signedBy);

        return false;
    }

    /**
     * Log a message at the Verbose log level.
     *
     * @param message A description of the log event.
     */
    public static void v(String TAG, String message) {
        // Printed only when level is VERBOSE or lower.
        if (Logg.level <= VERBOSE) {
            Log.v(TAG, message);
        }
    }

    /**
     * Log a message at the Debug log level.
     *
     * @param message A description of the log event.
     */
    public static void d(String TAG, String message) {
        if (Logg.level <= DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * Log a message at the Information log level.
     *
     * @param message A description of the log event.
     */
    public static void i(String TAG, String message) {
        if (Logg.level <= INFO) {
            Log.i(TAG, message);
        }
    }

    /**
     * Log a message at the Warning log level.
     *
     * @param message A description of the log event.
     */
    public static void w(String TAG, String message) {
        if (Logg.level <= WARNING) {
            Log.w(TAG, message);
        }
    }

    /**
     * Log a message at the Error log level.
     *
     * @param message A description of the log event.
     */
    public static void e(String TAG, String message) {
        if (Logg.level <= ERROR) {
            Log.e(TAG, message);
        }
    }


    /**
     * Log a message at the Error log level.
     *
     * @param message A description of the log event.
     */
    public static void e(String TAG, String message, Exception e) {
        if (Logg.level <= ERROR) {
            Log.e(TAG, message, e);
        }
    }
}
