/*
 * Runs the account-and-password login. login() pulls the username, password and owning LoginDialog
 * out of a map, then doLogin() checks the game configuration and inputs, encodes them and posts
 * "user/login" with a LoginRequestCallback. That callback calls back into this handler for its
 * dialog and context, and after three failed attempts it calls gotoFindPwd(). gotoFindPwd() swaps
 * the dialog to a forgot-password prompt whose two buttons route through onClick().
 */
package qs921.deepsea.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import deepsea.usercenter.FindPwdDialog;
import deepsea.usercenter.LoginFormDialog;
import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

public final class AccountLoginHandler implements View.OnClickListener,LoginHandler {

    LoginDialog loginDialog;
    Context context;
    /**
     * Static, so consecutive failures are counted across handler instances; LoginRequestCallback
     * increments it and resets it to 0 on the third failure.
     */
    static int loginFailCount = 0;
    private static Button findPwdConfirmButton;
    private static Button findPwdCancelButton;

    @Override
    public final void login(HashMap<String, Object> map, Context context, LoginCallback callback) {
        String username = (String) map.get("uname");
        String pwd = (String) map.get("pwd");
        loginDialog = (LoginDialog) map.get("loginDialog");
        doLogin(context, callback, username, pwd);
        // The field is set after doLogin starts the request; LoginRequestCallback and gotoFindPwd
        // read it later through this field.
        this.context = context;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void logOut() {

    }

    private synchronized void doLogin(Context context, LoginCallback callback, String username, String pwd) {
        String gameCode = GameConfig.gameCode;
        String channelId = GameConfig.channelCode;
        // When GameConfig has no game code, both the game code and the channel id come from the
        // bundled "921sdk.cnf" file and the manifest meta-data; the channel id from GameConfig is
        // then discarded even if it was set.
        if (gameCode == null || gameCode.equals("")) {
            gameCode = Utils.getParamCnfValuebyKey(context, "921sdk.cnf", "NTO_GAME_ID");
            channelId = Utils.getApplicationMetaData(context, "channel_id");
        }
        String ifa = GameConfig.ifa;
        String version = GameConfig.version;
        LoadingLogger.i("pay---------game_code-" + gameCode + "-channel_code-" + channelId + "-ifa-" + ifa + "-sys_ver-" + version);
        // A game code is required before the inputs are checked at all; with none found, only the
        // unconfigured-params toast is shown and no request is sent.
        if (gameCode != null && !gameCode.equals("")) {
            if (!Utils.getTextIsNull(username) && !Utils.getTextIsNull(pwd)) {
                // The credentials, device and game fields go through ParamsUtil and are
                // Base64-encoded into the single "param" form field.
                String temp = ParamsUtil.getRegisterAndLoginParams(null, new String[]{username, pwd}, new String[]{gameCode, channelId, ifa, "android", version}, true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("param", Utils.getBase64(temp));
                // The context is cast to Activity for the loading indicator, so login must be
                // called with an Activity context.
                HttpUtil.doPostAsync(2, "user/login", params, new LoginRequestCallback(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_login_ing")), context, callback, username, pwd));
            } else {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_account_pwd_login_null")));
            }
        } else {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_sh_unconfig_params_tip")));
        }
    }

    /**
     * Replaces the login dialog's whole content view, so any views from the previous layout are
     * gone; the buttons are stored statically and both report to onClick below.
     */
    public final void gotoFindPwd() {
        loginDialog.setContentView(ResourceUtil.getLayoutId(context, "nto_sh_login_error_tip_dialog"));
        findPwdConfirmButton = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
        findPwdCancelButton = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
        LogoHelper.isShowLogo(loginDialog, context);
        findPwdConfirmButton.setOnClickListener(this);
        findPwdCancelButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // Ids are matched by resolving the resource names at click time, so this works only for
        // the two buttons wired in gotoFindPwd.
        if (viewId == ResourceUtil.getId(context, "find_pwd_confirm_btn")) {
            FindPwdDialog findPwdDialog = new FindPwdDialog();
            findPwdDialog.onShow(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_user_center_find_pwd_dialog"));
        } else if (viewId == ResourceUtil.getId(context, "find_pwd_cancel_btn")) {
            // Cancel rebuilds the normal login form inside the same dialog instead of closing it.
            new LoginFormDialog(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        }
    }
}
