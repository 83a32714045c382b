/*
 * Handles the server reply to a find-password request sent by FindPwdDialog. Each result code is
 * mapped to a localized toast. On success it reads the dialog's accountType to decide whether to
 * return to the login form. Transport failures all show the same time-out tip. The callback keeps
 * a reference to the dialog to reach its context, window and accountType.
 */
package deepsea.usercenter;

import android.app.Activity;

import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class FindPwdCallback extends HttpCallback {
    private FindPwdDialog owner;

    FindPwdCallback(FindPwdDialog dialog, Activity activity, String msg) {
        super(activity, msg);
        owner = dialog;
    }

    @Override
    public final void onSuccess(int retCode, String jsonStr) {
        System.out.println("code=" + retCode + ",msg=" + jsonStr);
        switch (retCode) {
        case 0: // 成功
            // accountType is set by FindPwdDialog.onButtonClick just before the request. With
            // mail, a toast is shown and the login form is rebuilt. With phone, only the toast
            // appears and the find-password screen stays shown.
            if (owner.accountType.equals("mail")) {
                ToastUtil.show(owner.context, 
                        owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_mail")));
                new LoginFormDialog(owner.loginWindow, ResourceUtil.getLayoutId(owner.context, "nto_sh_login_dialog"));
            } else if(owner.accountType.equals("phone")) {
                ToastUtil.show(owner.context, 
                        owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_phone")));
            }
            break;

        case -1: // 失败
            ToastUtil.show(owner.context, 
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_fail")));
            break;

        case -2: // 参数错误
            ToastUtil.show(owner.context, 
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_param_error")));
            break;

        case -10: // 邮箱错误
            ToastUtil.show(owner.context, 
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_email_error")));
            break;

        case -11: // 手机错误
            ToastUtil.show(owner.context, 
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_find_pwd_phone_error")));
            break;

        // Codes not listed here, for example -3, show nothing and leave the screen as it is.
        default:
            break;
        }
    }

    @Override
    public final void onError(int error, String responseBody) {
        // The same time-out message is shown whatever error code or body arrives.
        ToastUtil.show(owner.context, 
                owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_request_time_out_tip")));
    }
}
