/*
 * Holds the SDK's settings as unsynchronized static fields that any code reads and writes.
 * initSetting fills the device and configuration fields from the activity, the asset file and the
 * manifest; the server flags, contact details and user fields are assigned elsewhere and stay null
 * or false until then. Nothing resets a field, so each holds whatever was written last.
 */
package qs921.deepsea.util;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * The SDK's settings: what the device and 921sdk.cnf give (initSetting), what the server's init
 * answer gives (InitRequester), and the logged-in user.
 */
public final class GameConfig {
    public static final String sdkVersion = "1.0";
    /** The fixed names FindPwdDialog sends ahead of the account and the contact. */
    public static final String accountParamName = "account";
    public static final String contactParamName = "contact";

    public static boolean isDebug;
    public static String gameCode;
    public static String appId;
    public static String channelCode;
    public static String ifa;
    public static String version;
    public static String baseUrl;

    public static boolean useThirdSdk;
    public static boolean useThirdPay;
    public static boolean phoneRegister;
    public static boolean showCustomerService;
    public static String servicePhone;
    public static String serviceQQ;
    public static String serviceWeChat;
    public static String serviceTime;
    public static boolean findPwdByMail;
    public static boolean showLogo;
    public static boolean showUserPro;
    public static boolean showEmail;

    public static String uid;
    public static String token;
    public static String username;
    public static String realname;

    /**
     * Must run before any request, because HttpUtil puts baseUrl in front of every path; a key
     * missing from the asset file or the meta-data leaves an empty string, not null.
     */
    public static void initSetting(Activity activity) {
        gameCode = Utils.getParamCnfValuebyKey(activity, "921sdk.cnf", "NTO_GAME_ID");
        appId = Utils.getParamCnfValuebyKey(activity, "921sdk.cnf", "NTO_APP_ID");
        baseUrl = Utils.getParamCnfValuebyKey(activity, "921sdk.cnf", "NTO_SERVER_URL");
        channelCode = Utils.getApplicationMetaData(activity, "channel_id");
        ifa = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        version = Build.VERSION.RELEASE;
    }
}
