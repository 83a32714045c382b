/*
 * Handles the server reply to a password change sent by ModifyPwdDialog. It keeps the account and
 * new password it was built with. On success it shows a toast and updates the stored password in
 * preferences and in the accounts database. It then rebuilds the login form. Other known codes
 * show their own toasts, and transport errors show the time-out tip.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import qs921.deepsea.util.AccountDbHelper;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class ModifyPwdCallback extends HttpCallback {
    private ModifyPwdDialog owner;
    private String newPwd;
    private String account;

    /**
     * newPassword and account are the values that were sent, so local copies can be updated only
     * after the server accepts them.
     */
    ModifyPwdCallback(ModifyPwdDialog dialog, Activity activity, String msg, String newPassword,
            String account) {
        super(activity, msg);
        owner = dialog;
        newPwd = newPassword;
        this.account = account;
    }

    @Override
    public final void onSuccess(int retCode, String jsonStr) {
        switch (retCode) {
        case 0: // 修改成功
            ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                    "nto_shsdk_modify_pwd_success")));
            SharedPreferences loginsp = owner.context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = loginsp.edit();
            // Preferences change only when the changed account is the remembered one. For example,
            // with 'abc' remembered, changing 'abc' stores the new password, but changing 'xyz'
            // leaves preferences untouched.
            if (account.equals(loginsp.getString("username", ""))) {
                editor.putString("password", newPwd);
                editor.commit();
            }
            // AccountDbHelper.updateSqlPwd gets the account and new password on every success,
            // whether or not it matched preferences.
            AccountDbHelper.updateSqlPwd(account, newPwd, owner.context);

            // Rebuilding the login form makes it reread the deepsea_self preferences and the saved
            // accounts.
            new LoginFormDialog(owner.loginWindow, ResourceUtil.getLayoutId(owner.context, "nto_sh_login_dialog"));
            break;

        case -1: // 失败
            ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                    "nto_shsdk_modify_pwd_fail")));
            break;

        case -2: // 参数错误
            ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                    "nto_shsdk_http_param_error")));
            break;

        case -9: // 修改密码时输入原密码错误
            ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                    "nto_shsdk_input_wrong_pwd")));
            // Codes other than 0, -1, -2 and -9 match no case and show nothing.
            break;
        }
    }

    @Override
    public final void onError(int errorCode, String jsonStr) {
        // The same time-out message is shown for any error code.
        ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                "nto_shsdk_request_time_out_tip")));
    }
}
