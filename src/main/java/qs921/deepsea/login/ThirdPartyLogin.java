/*
 * Sends a login for a session that a third-party SDK has already established. The game fields and
 * the third-party token are URL-encoded, joined with commas and signed.
 */
package qs921.deepsea.login;

import android.app.Activity;

import java.util.HashMap;

import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public final class ThirdPartyLogin {
    public static void thirdLogin(boolean isLogined, String thirdPartyToken, Activity activity, LoginCallback callback) {

        // When isLogined is false, nothing is sent and the callback is never called.
        if (isLogined) {
            String gameCode = GameConfig.gameCode;
            String channelCode = GameConfig.channelCode;
            String ifa = GameConfig.ifa;
            String version = GameConfig.version;
            String appid = GameConfig.appId;
            // Field order matters to the receiver: appid, game code, channel, ifa, platform,
            // version, token.
            String temp = Utils.toURLEncoded(appid) + "," + Utils.toURLEncoded(gameCode) + "," + Utils.toURLEncoded(channelCode) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded("android") + "," + Utils.toURLEncoded(version) + "," + Utils.toURLEncoded(thirdPartyToken);
            String key = "SIGN_KEY_PLACEHOLDER";
            // The signature is the MD5 of the joined fields with the key appended, added as a last
            // comma field; the whole string is then Base64-encoded into "param".
            String keyOfMD5 = temp + "," + Utils.getMD5(temp + key);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("param", Utils.getBase64(keyOfMD5));
            HttpUtil.doPostAsync(1, "package/login", params, new ThirdPartyLoginCallback(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_login_ing")), callback, activity));
        }
    }
}
