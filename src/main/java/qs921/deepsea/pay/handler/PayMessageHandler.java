package qs921.deepsea.pay.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import qs921.third.base.SdkCallback;

/**
 * Resumes a pay whose signed key a channel's SDK handed back (message 1, the pay map with the
 * key under "url").
 */
public final class PayMessageHandler extends Handler {

    /**
     * Bound to the main looper, so the SdkCallback runs on the UI thread whichever thread sent the
     * message.
     */
    public PayMessageHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Only message 1 is handled; any other code is ignored. The map must hold the callback under
     * "SdkCallback" and the key under "url", or this throws.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> payParams = (HashMap<String, Object>) msg.obj;
            ((SdkCallback) payParams.get("SdkCallback")).onPayInitCallback(true,
                    (String) payParams.get("url"));
        }
    }
}
