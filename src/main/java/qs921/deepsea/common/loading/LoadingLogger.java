/*
 * Logs under one tag and holds at most one static loading dialog. show dismisses the previous
 * dialog before creating a new one that cannot be cancelled, and both methods lock the class while
 * they change it.
 */
package qs921.deepsea.common.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * The SDK's log lines and its one loading dialog.
 */
public final class LoadingLogger {
    private static final String TAG = "921sdk";
    /**
     * Holds the last shown dialog until dismiss clears it.
     */
    private static ProgressDialog dialog;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static synchronized void show(Context context, String msg) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
