/*
 * Shows the modify-password screen in the shared login window and sends the change request. onShow
 * must run first: it calls BaseDialog.onShow, disables this screen's button, wires the back text,
 * looks up the four inputs and prefills the account from preferences. onButtonClick checks the
 * inputs in a fixed order and stops at the first failure with a toast. It then Base64-encodes
 * account, old and new password and posts them asynchronously. ModifyPwdCallback receives the new
 * password and account so it can update local copies after success. onClick routes tab and back
 * ids to other user-center screens or the login form.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

/**
 * 修改密码
 * 
 */
public final class ModifyPwdDialog extends BaseDialog {
    private EditText accountEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmEdit;
    private TextView backText;

    @Override
    public final void onButtonClick() {
        String account = accountEdit.getEditableText().toString();
        String oldPwd = oldPwdEdit.getEditableText().toString();
        String newPwd = newPwdEdit.getEditableText().toString();
        String confirmPwd = confirmEdit.getEditableText().toString();
        // Checks run in this order and stop at the first one that fails.
        if (account == null || account.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_band_need_account")));
            return;
        }
        // The new password must be 6 to 15 characters inclusive. For example, 5 characters fail
        // and 15 pass. Because this runs before the empty checks, an empty new password gets this
        // length message.
        if (newPwd.length() < 6 || newPwd.length() > 15) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_regist_pwd_error")));
            return;
        }
        if (oldPwd == null || oldPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_modify_pwd_old_null")));
            return;
        }
        if (newPwd == null || newPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_modify_pwd_new_null")));
            return;
        }
        if (confirmPwd == null || confirmPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_modify_pwd_confirm_null")));
            return;
        }
        // This is an exact, case-sensitive match of the confirmation against the new password.
        if (!confirmPwd.equals(newPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_modify_pwd_confirm_err")));
            return;
        }
        // Only values are passed, in the order account, old, new, with no parameter names or
        // extras.
        String paramString = ParamsUtil.getRegisterAndLoginParams(null, new String[] { account,
                oldPwd, newPwd }, null, true);
        HashMap<String, String> params = new HashMap<String, String>();
        // The encoded string is the only form field. The callback also gets newPwd and account so
        // it can update local copies later.
        params.put("param", Utils.getBase64(paramString));
        // 修改密码
        HttpUtil.doPostAsync(
                1,
                "user/pwd_change",
                params,
                new ModifyPwdCallback(this, (Activity) context, context.getString(ResourceUtil
                        .getStringId(context, "nto_shsdk_modify_pwd_ing")), newPwd, account));

    }

    @Override
    public final void onShow(LoginDialog loginWindow, int resId) {
        super.onShow(loginWindow, resId);
        // modifyPwdButton comes from BaseDialog. It is disabled while this screen shows and
        // re-enabled before moving to the find, email or phone screens.
        modifyPwdButton.setEnabled(false);
        // The back text gets this listener, and onClick sends it to the login form.
        backText = (TextView) loginWindow.findViewById(ResourceUtil.getId(context, "usercener_back"));
        backText.setOnClickListener(this);
        accountEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "usercenter_account_edit"));
        oldPwdEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "old_pwd_edit"));
        newPwdEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "new_pwd_edit"));
        confirmEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "confirm_pwd_edit"));
        // Prefills the last username saved in deepsea_self. A null or empty value leaves the field
        // untouched.
        String username = Utils.getSharedPreferences(context, "deepsea_self",
                "username");
        if (username != null && !username.equals(""))
            accountEdit.setText(username);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // modify_pwd rebuilds this same screen fresh without re-enabling the button.
        if (id == ResourceUtil.getId(context, "modify_pwd")) {
            new ModifyPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_modify_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd")) {
            modifyPwdButton.setEnabled(true);
            new FindPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back")) {
            // Both back ids, usercener_back and usercener_back1, rebuild the login form on the
            // same window.
            new LoginFormDialog(loginWindow, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back1")) {
            new LoginFormDialog(loginWindow, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "band_email")) {
            modifyPwdButton.setEnabled(true);
            LogoHelper.isShowEmail(loginWindow, context);
        } else if (id == ResourceUtil.getId(context, "band_phone")) {
            modifyPwdButton.setEnabled(true);
            new BandPhoneDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_band_phone_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
            onButtonClick();
        }
    }

}
