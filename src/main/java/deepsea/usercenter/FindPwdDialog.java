/*
 * Shows the find-password screen in the shared login window and sends the recovery request. onShow
 * must run first: it calls BaseDialog.onShow, looks up the input views and switches the labels to
 * phone wording when mail recovery is off. It also prefills the account from saved preferences.
 * onButtonClick validates both inputs, then decides mail or phone by the contact text. It encodes
 * the parameters and posts them asynchronously, and FindPwdCallback reports the result. onClick
 * routes the tab and back ids to the other user-center screens or to the login form.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

/**
 * 找回密码dialog
 * 
 */
public final class FindPwdDialog extends BaseDialog {
    /**
     * Package-visible so FindPwdCallback can read it. It stays empty until onButtonClick sets it
     * to mail or phone.
     */
    String accountType = "";
    private EditText accountEdit;
    private EditText verifyEdit;
    private TextView phoneText;
    private TextView findPwdTip;

    @Override
    public final void onButtonClick() {
        String account = accountEdit.getEditableText().toString();
        String verify = verifyEdit.getEditableText().toString();
        if (account == null || account.equals("")) {
            ToastUtil.show(context, context
                    .getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_account")));
            return;
        }
        if (verify == null || verify.equals("")) {
            ToastUtil
                    .show(context, context.getString(ResourceUtil.getStringId(context,
                            "nto_shsdk_input_mailorphone")));
            return;
        }
        if (verify.contains("@"))
            accountType = "mail";
        else
            accountType = "phone";
        // Account and contact are passed alongside the configured parameter names as parallel
        // arrays, with accountType as a separate value. The built string is Base64-encoded into
        // the single 'param' field.
        String paramString = ParamsUtil.getRegisterAndLoginParams(
                new String[] { GameConfig.accountParamName, GameConfig.contactParamName },
                new String[] { account, verify },
                new String[] { accountType }, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", Utils.getBase64(paramString));

        // The reply arrives later in FindPwdCallback, which holds this dialog. The cast requires
        // the dialog's context to be an Activity.
        HttpUtil.doPostAsync(1,
                "user/pwd_getback2", params,
                new FindPwdCallback(this, (Activity) context, context.getString(ResourceUtil
                        .getStringId(context, "nto_shsdk_find_pwd_ing"))));

    }

    @Override
    public final void onShow(LoginDialog loginWindow, int resId) {
        super.onShow(loginWindow, resId);
        // findPwdButton comes from BaseDialog. It is disabled while this screen shows and
        // re-enabled in onClick before moving to the modify, email or phone screens.
        findPwdButton.setEnabled(false);
        accountEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "usercenter_account_edit"));
        // In this layout the contact input uses the confirm_pwd_edit id.
        verifyEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "confirm_pwd_edit"));
        phoneText = (TextView) loginWindow.findViewById(ResourceUtil.getId(context, "tv_phone_text"));
        findPwdTip = (TextView) loginWindow.findViewById(ResourceUtil.getId(context, "tv_findpwd_tip"));
        // When findPwdByMail is true, the layout's own text is kept. Otherwise the label, hint and
        // tip change to the phone strings.
        if(!GameConfig.findPwdByMail) {
            phoneText.setText(ResourceUtil.getStringId(context, "nto_shsdk_phone"));
            verifyEdit.setHint(ResourceUtil.getStringId(context, "nto_shsdk_phone_input"));
            findPwdTip.setText(ResourceUtil.getStringId(context, "nto_sh_tip_find_pwd_tip"));
        }
        // Prefills the last username stored in the deepsea_self preferences. A null or empty value
        // leaves the field untouched.
        String tempString = Utils.getSharedPreferences(context, "deepsea_self",
                "username");
        if (tempString != null && !tempString.equals(""))
            accountEdit.setText(tempString);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Each branch builds a fresh screen on the same window. find_pwd reopens this screen anew
        // with its own state.
        if (id == ResourceUtil.getId(context, "modify_pwd")) {
            findPwdButton.setEnabled(true);
            new ModifyPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_modify_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd")) {
            new FindPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back")) {
            new LoginFormDialog(loginWindow, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "band_email")) {
            findPwdButton.setEnabled(true);
            LogoHelper.isShowEmail(loginWindow, context);
        } else if (id == ResourceUtil.getId(context, "band_phone")) {
            findPwdButton.setEnabled(true);
            new BandPhoneDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_band_phone_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
            onButtonClick();
        }
    }

}
