/*
 * Handles the server reply to the third-party package login. Code 0 reads uid and tokenid into
 * GameConfig and a LoginResult, reports success, marks the SDK logged in, records the push flag
 * and starts push broadcasts. Any other code reports failure and clears the logged-in flag.
 */
package qs921.deepsea.login;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.pushBroadcast.PushBroadcastManager;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

final class ThirdPartyLoginCallback extends HttpCallback {
    private Activity activity;
    private LoginCallback loginCallback;

    ThirdPartyLoginCallback(Activity loadingActivity, String message, LoginCallback callback, Activity activity) {
        super(loadingActivity, message);
        loginCallback = callback;
        this.activity=activity;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        LoadingLogger.i("code=" + code);
        // The loading indicator is dismissed before the code is checked, so it closes on every
        // outcome handled here.
        LoadingLogger.dismiss();
        if (code == 0) {
            try {
                JSONObject jsonObject=new JSONObject(msg);
                // uid falls back to "" when absent, but a missing "tokenid" makes getString throw
                // and turns the reply into onLoginError.
                String uid = jsonObject.optString("uid", "");
                String token = jsonObject.getString("tokenid");
                LoginResult result=new LoginResult();
                result.setUid(uid);
                result.setToken(token);
                GameConfig.uid = uid;
                GameConfig.token = token;
                loginCallback.onLoginSuccess(code, result);
                SDKEntry.getSdkInstance().logined=true;
                //存储登录状态
                Utils.setSharedPreferences("deepsea", "isPush", "true", activity);
                PushBroadcastManager.startBroadcast(false, activity);
            } catch (JSONException e) {
                e.printStackTrace();
                loginCallback.onLoginError(msg);
            }

        } else {
            loginCallback.onLoginFailed(code, msg);
            SDKEntry.getSdkInstance().logined=false;
        }

    }

    @Override
    public final void onError(int code, String msg) {
        LoadingLogger.e("code=" + code + ";msg=" + msg);
        // The raw error message is shown to the user as the toast text.
        ToastUtil.show(activity,msg);
        loginCallback.onLoginError(msg);
    }
}
