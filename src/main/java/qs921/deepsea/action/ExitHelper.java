package qs921.deepsea.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ResourceUtil;
import qs921.third.base.SdkCallback;

/**
 * Leaves the game: through the channel's SDK, or after the player confirms.
 */
public final class ExitHelper {

    /**
     * With a channel SDK the exit is handed on at once. Otherwise nothing is reported until the
     * player confirms.
     */
    public static void exitGame(Activity activity, ExitCallback exitCallback,
            final SdkCallback sdkCallback) {
        if (GameConfig.useThirdSdk) {
            // SdkEntryCallback compares by reference: this literal hands the exit to the channel.
            sdkCallback.onExiGameCallback(true, "exitGame");
            return;
        }
        // Cancel has no listener: the dialog closes and no callback runs.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtil.getStringId(activity, "nto_shsdk_exit_tip"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "exit" marks a confirmed exit, apart from "exitGame" above.
                        sdkCallback.onExiGameCallback(true, "exit");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
