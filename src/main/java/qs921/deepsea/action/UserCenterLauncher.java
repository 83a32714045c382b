/*
 * Opens the user center. With the channel SDK on, it only tells the callback, using the literal
 * "openThirdUserCenter". Otherwise it builds a LoginDialog with the SDK's login callback, has
 * ModifyPwdDialog fill it with the change-password layout, and shows it.
 */
package qs921.deepsea.action;

import android.app.Activity;

import deepsea.usercenter.ModifyPwdDialog;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ResourceUtil;
import qs921.third.base.SdkCallback;

/**
 * Opens the channel's user center, or the SDK's own on its change-password tab.
 */
public final class UserCenterLauncher {

    public static void openUserCenter(Activity activity, SdkCallback sdkCallback) {
        if (GameConfig.useThirdSdk) {
            sdkCallback.onUserCenterCallback(true, "openThirdUserCenter");
            return;
        }
        LoginDialog dialog = new LoginDialog(activity,
                ResourceUtil.getStyleId(activity, "nto_sh_dialog"),
                SDKEntry.getSdkInstance().getLoginCall());
        // The tab is set before show, so the dialog appears already holding that content.
        new ModifyPwdDialog().onShow(dialog,
                ResourceUtil.getLayoutId(activity, "nto_sh_user_center_modify_pwd_dialog"));
        dialog.show();
    }
}
