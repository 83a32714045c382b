/*
 * Static helpers the SDK shares: reading settings from an asset file and the manifest meta-data,
 * encoding text for forms and signatures, keeping strings in private shared preferences, reading
 * the device number and starting activities. Lookups give an empty string rather than null when
 * nothing is found. A missing charset or digest algorithm, which the platform always provides, is
 * rethrown as IllegalStateException.
 */
package qs921.deepsea.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {

    /**
     * The value of a key=value line in the given asset file, or "" where there is none.
     */
    public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    // Only text before the first '=' is the key, compared after trimming, so "KEY
                    // = a=b" yields "a=b", a line starting with '=' is skipped, and the first
                    // match wins.
                    if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                        return line.substring(eq + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A missing file or read error is only printed, so the caller gets the same empty
            // string as for a missing key.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The application's meta-data value as text (aapt stores numbers as numbers), or "".
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a numeric entry such as 1001 into "1001".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean getTextIsNull(String text) {
        // True for null, empty or whitespace-only text.
        return text == null || text.trim().length() == 0;
    }

    public static String getBase64(String text) {
        try {
            // NO_WRAP keeps the output on one line, free of the newlines default Base64 inserts.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Spaces become + and other unsafe bytes %XX over UTF-8, so "a b,c" becomes "a+b%2Cc"
            // and no value adds a comma to ParamsUtil's comma-joined text.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setSharedPreferences(String fileName, String key, String value,
            Context context) {
        // commit writes synchronously, so the value is on disk before this returns.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    public static String getSharedPreferences(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * The device's own number where the SIM gives it, or "".
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager.getLine1Number();
            // getLine1Number may give null, and without the phone permission it throws
            // SecurityException; both end as an empty string.
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes widening to ffffff.., and %02x pads
                // single digits, so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void startActivityForResult(Activity activity, Bundle bundle, Class<?> cls,
            int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
