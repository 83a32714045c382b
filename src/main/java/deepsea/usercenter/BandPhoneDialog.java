/*
 * Binds a phone number to an account from the user-center tab. onShow disables this tab's own
 * button and fills in the saved username. The commit requires a non-empty account and a trimmed
 * phone of exactly 11 characters. It passes both through ParamsUtil, Base64-encodes them into one
 * "param" field and posts them to user/band_phone, and BandPhoneCallback reports the result.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.widget.EditText;

import java.util.HashMap;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

/**
 * 绑定手机
 */
public final class BandPhoneDialog extends BaseDialog {
    private EditText accountEdit;
    private EditText phoneEdit;

    @Override
    public final void onButtonClick() {
        String account = accountEdit.getEditableText().toString();
        String phone = phoneEdit.getEditableText().toString().trim();
        if (account.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_band_need_account")));
            return;
        }
        // Only the length is checked; for example "12345678901" has 11 characters and passes.
        if (phone.length() != 11) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_sh_input_your_number")));
            return;
        }
        String paramString = ParamsUtil.getRegisterAndLoginParams(null, new String[] { account,
                phone }, null, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", Utils.getBase64(paramString));
        // context is cast to Activity, so the login window's context must be an Activity.
        HttpUtil.doPostAsync(1, "user/band_phone", params, new BandPhoneCallback(this,
                (Activity) context, context.getString(ResourceUtil.getStringId(context,
                        "nto_shsdk_band_phone_ing"))));
    }

    @Override
    public final void onShow(LoginDialog loginWindow, int resId) {
        super.onShow(loginWindow, resId);
        // Greys out the bind-phone tab while it is the one shown.
        loginWindow.findViewById(ResourceUtil.getId(context, "band_phone")).setEnabled(false);
        accountEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "usercenter_account_edit"));
        phoneEdit = (EditText) loginWindow.findViewById(ResourceUtil.getId(context,
                "band_phone_edit"));
        // Prefills only a non-null, non-empty username saved in the "deepsea_self" preferences.
        String username = Utils.getSharedPreferences(context, "deepsea_self", "username");
        if (username != null && !username.equals(""))
            accountEdit.setText(username);
    }
}
