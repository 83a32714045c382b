/*
 * Asks the server once for the logged-in user's waiting messages and rebroadcasts each to
 * MyPushReceiver as an explicit intent. The request text is the user id, URL-encoded and signed by
 * ParamsUtil, then Base64-encoded into the single form field param. HttpUtil posts it with one
 * attempt and no loading dialog, off the main thread, and answers on it. A nonzero code, a missing
 * messages array, an unreadable answer or a network failure is only logged, and nothing reaches
 * the receiver.
 */
package qs921.deepsea.pushBroadcast;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.Utils;

/**
 * Fetches the logged-in user's waiting messages and hands each to MyPushReceiver.
 */
public final class PushBroadcastManager {

    /**
     * Both callers pass false: one fetch right after the login.
     */
    public static void startBroadcast(boolean repeat, final Context context) {
        String param = ParamsUtil.getRegisterAndLoginParams(null, new String[]{GameConfig.uid},
                null, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", Utils.getBase64(param));
        HttpUtil.doPostAsync(1, "user/push", params, new HttpCallback(null, null) {
            @Override
            public void onSuccess(int code, String data) {
                if (code != 0) {
                    LoadingLogger.e("user/push: " + code + " " + data);
                    return;
                }
                try {
                    JSONArray messages = new JSONObject(data).getJSONArray("messages");
                    // Each array entry goes out as its own broadcast under the extra pushMsg, in
                    // array order; an empty array sends none.
                    for (int i = 0; i < messages.length(); i++) {
                        context.sendBroadcast(new Intent(context, MyPushReceiver.class)
                                .putExtra("pushMsg", messages.getString(i)));
                    }
                } catch (JSONException e) {
                    LoadingLogger.e("user/push: " + e);
                }
            }

            @Override
            public void onError(int code, String message) {
                LoadingLogger.e("user/push: " + message);
            }
        });
    }
}
