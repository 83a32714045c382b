/*
 * Turns the shared login window into a customer-service screen. The constructor swaps in the given
 * layout and fills four text views with labelled contact and hours values from GameConfig. It then
 * registers itself as the back button's listener. A back click builds a new LoginFormDialog on the
 * same window, which replaces this screen's content with the login layout.
 */
package deepsea.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ResourceUtil;

/**
 * 客服界面
 * 
 */
public final class CustomerServiceDialog implements View.OnClickListener {
    private LoginDialog loginWindow;
    private Context dialogContext;
    private TextView tvPhone;//客服电话
    private TextView qqText;
    private TextView wxText;
    private TextView timeText;
    private Button backButton;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Building a LoginFormDialog is enough to go back, because its constructor sets the
        // content view and wires its own listeners.
        if (id == ResourceUtil.getId(dialogContext, "bt_back"))
            new LoginFormDialog(loginWindow, ResourceUtil.getLayoutId(dialogContext,
                    "nto_sh_login_dialog"));
    }

    public CustomerServiceDialog(LoginDialog loginFormWindow, int resId) {
        this.loginWindow = loginFormWindow;
        this.dialogContext = loginFormWindow.context;
        // This must come before the findViewById calls, because those views are looked up in the
        // layout just set.
        loginFormWindow.setContentView(resId);
        tvPhone = (TextView) loginFormWindow.findViewById(ResourceUtil.getId(dialogContext,
                "tv_kf_phone"));
        tvPhone.setText("客服电话：" + GameConfig.servicePhone);
        qqText = (TextView) loginFormWindow.findViewById(ResourceUtil.getId(dialogContext,
                "tv_kf_QQ"));
        qqText.setText("客服Q Q：" + GameConfig.serviceQQ);
        wxText = (TextView) loginFormWindow.findViewById(ResourceUtil.getId(dialogContext,
                "tv_kf_WX"));
        wxText.setText("客服微信：" + GameConfig.serviceWeChat);
        timeText = (TextView) loginFormWindow.findViewById(ResourceUtil.getId(dialogContext,
                "tv_kf_time"));
        timeText.setText("服务时间：" + GameConfig.serviceTime);
        backButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(dialogContext,
                "bt_back"));
        backButton.setOnClickListener(this);
        LogoHelper.isShowLogo(loginFormWindow, dialogContext);
    }
}
