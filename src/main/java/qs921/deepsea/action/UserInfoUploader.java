/*
 * Posts the player's role to user/upload_info. GameConfig.uid, the mode as text and the nine role
 * fields go through ParamsUtil in that order and are Base64-encoded into one "param" field. The
 * SdkCallback hears success only when the reply code is 0.
 */
package qs921.deepsea.action;

import android.app.Activity;

import java.util.HashMap;

import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

/**
 * Sends the player's role to the server.
 */
public final class UserInfoUploader {

    public static void uploadUserInfo(int mode, Activity activity, String tserverId,
            String roleId, String roleName, String vip, String sex, String serverId,
            String serverName, String balance, final SdkCallback sdkCallback) {
        // The values are positional, so their order is what the server reads; GameConfig.uid is
        // read when the call is made.
        String param = ParamsUtil.getRegisterAndLoginParams(null, new String[]{GameConfig.uid,
                String.valueOf(mode), tserverId, roleId, roleName, vip, sex, serverId,
                serverName, balance}, null, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", Utils.getBase64(param));
        HttpUtil.doPostAsync(1, "user/upload_info", params, new HttpCallback(activity, null) {
            @Override
            public void onSuccess(int code, String data) {
                sdkCallback.onUploadInfoCallback(code == 0, data);
            }

            @Override
            public void onError(int code, String message) {
                // A request error reports false with the error message rather than reply data.
                sdkCallback.onUploadInfoCallback(false, message);
            }
        });
    }
}
