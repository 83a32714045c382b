/*
 * Places an order. It reads the five ORDER_KEYS from the game's map as strings, sending a missing
 * key as "". It posts them after the uid, token and game code as one Base64 "param" to pay/init.
 * On code 0, the reply's "url" goes into a Bundle stored back in the same map under "bundle", and
 * the SdkCallback hears onPayInitCallback with the server's order_id. Any other outcome goes to
 * onPayFinishCallback with false.
 */
package qs921.deepsea.pay;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import qs921.deepsea.sdk.callback.PayCallback;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

/**
 * Places the game's order with the server; the pay page's address goes into the pay map as
 * "bundle" before the pay goes on.
 */
public final class PayRequester {
    /** The keys of the game's pay map, in the order the server takes them. */
    static final String[] ORDER_KEYS = {"cpOrderId", "productName", "amount", "serverId", "roleId"};

    public static void requestInitPay(final HashMap<String, Object> params, Activity activity,
            PayCallback payCallback) {
        // The map must carry the SdkCallback under the key "SdkCallback"; both reply handlers
        // report through it.
        final SdkCallback sdkCallback = (SdkCallback) params.get("SdkCallback");
        String[] order = new String[ORDER_KEYS.length];
        for (int i = 0; i < order.length; i++) {
            Object value = params.get(ORDER_KEYS[i]);
            // For example, amount "6.00" stays "6.00", an Integer 6 becomes "6", and no amount
            // gives "".
            order[i] = value == null ? "" : value.toString();
        }
        String param = ParamsUtil.getRegisterAndLoginParams(new String[]{GameConfig.uid,
                GameConfig.token, GameConfig.gameCode}, order, null, true);
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("param", Utils.getBase64(param));
        HttpUtil.doPostAsync(1, "pay/init", form, new HttpCallback(activity,
                activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_pay_ing"))) {
            @Override
            public void onSuccess(int code, String data) {
                if (code != 0) {
                    sdkCallback.onPayFinishCallback(false, data);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    Bundle bundle = new Bundle();
                    // If order_id is missing, the url bundle is already in the map when the
                    // JSONException reports failure.
                    bundle.putString("url", json.getString("url"));
                    // Stored before the callback, so anything the callback reaches through this
                    // map already finds it.
                    params.put("bundle", bundle);
                    sdkCallback.onPayInitCallback(true, json.getString("order_id"));
                } catch (JSONException e) {
                    sdkCallback.onPayFinishCallback(false, e.toString());
                }
            }

            @Override
            public void onError(int code, String message) {
                sdkCallback.onPayFinishCallback(false, message);
            }
        });
    }
}
