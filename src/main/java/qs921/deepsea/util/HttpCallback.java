package qs921.deepsea.util;

import android.app.Activity;

import qs921.deepsea.common.loading.LoadingLogger;

/**
 * Receives a server answer on the main thread; the loading dialog it shows is gone by then.
 */
public abstract class HttpCallback {
    /**
     * HttpUtil reads this to dismiss the dialog before it calls back.
     */
    final boolean showsLoading;

    /**
     * Shows the loading dialog with the given text; a request with no text runs unseen.
     */
    public HttpCallback(Activity activity, String loadingText) {
        // The dialog shows at construction, before the request starts.
        showsLoading = loadingText != null;
        if (showsLoading) {
            LoadingLogger.show(activity, loadingText);
        }
    }

    public abstract void onSuccess(int code, String data);

    public abstract void onError(int code, String message);
}
