/*
 * Requests sdk/init with the game code, channel code, ifa, the literal "android" and the version,
 * Base64-encoded into one "param" field, while HttpCallback shows the init loading text. On code
 * 0, the reply's JSON is copied into GameConfig flags and service strings, and its "urls" array
 * into CertificationHelper. The callback then hears success with a literal chosen by useThirdSdk.
 * A non-zero code, a parse failure or a request error each report false with the reply data, the
 * exception text or the error message.
 */
package qs921.deepsea.init;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.floatingView.certification.CertificationHelper;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

/**
 * Asks the server for the game's settings, keeps them in GameConfig and reports the outcome.
 */
public final class InitRequester {

    /**
     * retryCount is used only in the log line; this method makes no retry itself.
     */
    public static void requestInit(Activity activity, final SdkCallback callback, int retryCount) {
        LoadingLogger.i("sdk/init request, retry " + retryCount);
        String param = ParamsUtil.getRegisterAndLoginParams(null, null, new String[]{
                GameConfig.gameCode, GameConfig.channelCode, GameConfig.ifa, "android",
                GameConfig.version}, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", Utils.getBase64(param));
        HttpUtil.doPostAsync(1, "sdk/init", params, new HttpCallback(activity,
                activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_init_ing"))) {
            @Override
            public void onSuccess(int code, String data) {
                if (code != 0) {
                    callback.onInitCallback(false, data);
                    return;
                }
                try {
                    // Fields are written one by one, so a JSON error partway leaves the earlier
                    // GameConfig fields set to the new values and the later ones unchanged, while
                    // failure is reported.
                    applySettings(new JSONObject(data));
                } catch (JSONException e) {
                    callback.onInitCallback(false, e.toString());
                    return;
                }
                // SdkEntryCallback compares these by reference, so the literals go as they are.
                if (GameConfig.useThirdSdk) {
                    callback.onInitCallback(true, "thirdStartInit");
                } else {
                    callback.onInitCallback(true, "requestInit");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onInitCallback(false, message);
            }
        });
    }

    private static void applySettings(JSONObject data) throws JSONException {
        // getBoolean and getString throw on a missing key, which ends the whole apply as a
        // failure.
        GameConfig.useThirdSdk = data.getBoolean("useThirdSdk");
        GameConfig.useThirdPay = data.getBoolean("useThirdPay");
        GameConfig.phoneRegister = data.getBoolean("phoneRegister");
        GameConfig.showCustomerService = data.getBoolean("showCustomerService");
        GameConfig.servicePhone = data.getString("servicePhone");
        GameConfig.serviceQQ = data.getString("serviceQQ");
        GameConfig.serviceWeChat = data.getString("serviceWeChat");
        GameConfig.serviceTime = data.getString("serviceTime");
        GameConfig.findPwdByMail = data.getBoolean("findPwdByMail");
        GameConfig.showLogo = data.getBoolean("showLogo");
        GameConfig.showUserPro = data.getBoolean("showUserPro");
        GameConfig.showEmail = data.getBoolean("showEmail");
        // Each entry is kept as its JSON text, read later through CertificationHelper.getJsonData
        // by the float menu and the real-name dialog.
        JSONArray urls = data.getJSONArray("urls");
        List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < urls.length(); i++) {
            urlList.add(urls.getJSONObject(i).toString());
        }
        CertificationHelper.setUrlList(urlList);
    }
}
