/*
 * Shared base of the user-center tabs, each of which draws itself into the one LoginDialog by
 * replacing its content view. onShow must run before any click, as it sets the context and window
 * and wires six named views to this object's onClick. onClick then swaps the window to another tab
 * or back to the login form, or passes the email view to LogoHelper.isShowEmail, or calls the
 * subclass's onButtonClick for the commit view.
 */
package deepsea.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.util.ResourceUtil;

/**
 * A user-center tab shown on the login window: change password, find password, bind phone.
 */
public abstract class BaseDialog implements View.OnClickListener {
    /**
     * Every id here must exist in each tab's layout, since onShow calls setOnClickListener on each
     * lookup result without a null check.
     */
    private static final String[] TABS = {"modify_pwd", "find_pwd", "band_email", "band_phone",
            "usercener_back", "usercenter_commit"};
    Context context;
    LoginDialog loginWindow;
    /** The change-password tab. */
    Button modifyPwdButton;
    /** The find-password tab. */
    Button findPwdButton;

    public void onShow(LoginDialog loginWindow, int resId) {
        this.loginWindow = loginWindow;
        this.context = loginWindow.context;
        // The content is replaced first so that the lookups below find views of the new layout.
        loginWindow.setContentView(resId);
        modifyPwdButton = (Button) loginWindow.findViewById(ResourceUtil.getId(context, "modify_pwd"));
        findPwdButton = (Button) loginWindow.findViewById(ResourceUtil.getId(context, "find_pwd"));
        for (String tab : TABS) {
            loginWindow.findViewById(ResourceUtil.getId(context, tab)).setOnClickListener(this);
        }
        LogoHelper.isShowLogo(loginWindow, context);
    }

    /**
     * The tab's commit.
     */
    public abstract void onButtonClick();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from ResourceUtil at run time rather than as constants, so they are matched by
        // if-else; an id that matches none of them does nothing.
        if (id == ResourceUtil.getId(context, "modify_pwd")) {
            // Each tab click builds a fresh tab object, which replaces the window's content in its
            // own onShow; this object is not reused.
            new ModifyPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_modify_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd")) {
            new FindPwdDialog().onShow(loginWindow, ResourceUtil
                    .getLayoutId(context, "nto_sh_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back")) {
            new LoginFormDialog(loginWindow, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "band_email")) {
            LogoHelper.isShowEmail(loginWindow, context);
        } else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
            onButtonClick();
        }
    }
}
