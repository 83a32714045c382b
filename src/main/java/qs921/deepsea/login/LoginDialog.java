/*
 * Hosts the SDK's login screens in one Dialog whose content is swapped between layouts. Both
 * constructors hand the dialog to a new LoginFormDialog with the login layout id, and initLogin()
 * just shows it. gotoRegistItem() switches to a registration item layout whose back button,
 * through onClick(), builds a RegisterDialog on this same dialog.
 */
package qs921.deepsea.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import deepsea.usercenter.LoginFormDialog;
import deepsea.usercenter.RegisterDialog;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.ResourceUtil;

public final class LoginDialog extends Dialog implements View.OnClickListener {
    public Context context;
    private Button backButton;
    public LoginCallback loginCallback;
    /**
     * This constructor leaves loginCallback null.
     */
    public LoginDialog(Context context) {
        super(context);
        this.context = context;
        new LoginFormDialog(this, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
    }

    public LoginDialog(Context context, int theme, LoginCallback loginCallback) {
        super(context, theme);
        this.context = context;
        this.loginCallback = loginCallback;
        new LoginFormDialog(this, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
    }

    public final void initLogin() {
        show();
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtil.getId(context, "reg_item_back_btn")) {
            new RegisterDialog(this, ResourceUtil.getLayoutId(context, "nto_sh_regist_dialog"));
        }
    }


    /**
     * Replaces the current content; the back button is looked up only after setContentView so it
     * comes from the new layout.
     */
    public final void gotoRegistItem() {
        setContentView(ResourceUtil.getLayoutId(context, "nto_sh_regist_item"));
        LogoHelper.isShowLogo(this, context);
        backButton = (Button) findViewById(ResourceUtil.getId(context, "reg_item_back_btn"));
        backButton.setOnClickListener(this);
    }
}
