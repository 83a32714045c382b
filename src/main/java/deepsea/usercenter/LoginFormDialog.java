/*
 * Builds and runs the login screen inside the shared LoginDialog window. The constructor sets the
 * login layout and looks up the views. It adjusts the register and service buttons from GameConfig
 * and prefills the last username and password from preferences. It also loads saved accounts from
 * SQLite, newest first, into the dropdown adapter. onClick dispatches by view id: log in through a
 * new AccountLoginHandler, open register, modify-password, find-password or customer-service
 * screens, toggle the account dropdown, or toggle password visibility. Two flags, accountListOpen
 * and pwdVisible, hold the toggle state between clicks.
 */
package deepsea.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import qs921.deepsea.login.AccountHistoryAdapter;
import qs921.deepsea.login.AccountLoginHandler;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.login.LoginHandler;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.util.AccountDbHelper;
import qs921.deepsea.util.AccountEntry;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ResourceUtil;

/**
 * 登录界面
 * 
 */
public final class LoginFormDialog implements View.OnClickListener {
    private ListView accountList;
    private Button enterButton;
    private Context context;
    private ImageView downArrow;
    private Button regButton;
    private LoginHandler loginHandler;

    /**
     * Set when the dropdown opens and cleared by hideAccountList.
     */
    private boolean accountListOpen = false;

    /**
     * True while the password field shows plain text.
     */
    private boolean pwdVisible = false;

    /**
     * Package-visible so AccountItemClickListener can fill it with the chosen account.
     */
    EditText userEdit;

    private Button userCenterButton;
    private AccountDbHelper dbHelper;
    private LoginDialog window;
    /**
     * Package-visible; AccountItemClickListener and the dropdown toggle read its accounts list.
     */
    AccountHistoryAdapter accountAdapter;
    private Button serviceButton;
    private Button forgetButton;
    EditText pwdEdit;
    private ImageView pwdToggleIcon;
    /**
     * Looked up with the same pwd_edit id as pwdEdit, so the visibility toggle acts on the field
     * whose text the login reads.
     */
    private EditText pwdField;
    /**
     * Shown in place of the list when there are no saved accounts.
     */
    public TextView listText;

    /**
     * resId is not read; the layout is always nto_sh_login_dialog, looked up by name.
     */
    public LoginFormDialog(LoginDialog loginFormWindow, int resId) {
        context = loginFormWindow.context;
        // This replaces whatever screen the shared window showed. Every findViewById below
        // searches this layout.
        loginFormWindow.setContentView(ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
        window = loginFormWindow;
        enterButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "enter_btn"));
        regButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(context, "reg_btn"));
        // With phone registration on, the button gets phone-register text and a rounded
        // background, and onClick then opens PhoneRegisterDialog.
        if (GameConfig.phoneRegister) {
            regButton.setText(context.getString(ResourceUtil.getStringId(context,
                    "nto_sh_phone_register")));
            regButton.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "nto_sh_radius_rect_btn"));
        }
        userCenterButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "usercenter_btn"));
        userEdit = (EditText) loginFormWindow.findViewById(ResourceUtil.getId(context, "user_edit"));
        accountList = (ListView) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "account_listview"));
        downArrow = (ImageView) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "down_btn"));
        pwdEdit = (EditText) loginFormWindow.findViewById(ResourceUtil.getId(context, "pwd_edit"));
        forgetButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "forget_text"));
        serviceButton = (Button) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "bt_customer_service"));
        listText = (TextView) loginFormWindow.findViewById(ResourceUtil.getId(context, "list_text"));
        if (!GameConfig.showCustomerService)
            serviceButton.setVisibility(View.GONE);
        LogoHelper.isShowLogo(loginFormWindow, context);
        // setFlags replaces the paint's flags with underline plus anti-alias, so these two buttons
        // render like links.
        forgetButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        forgetButton.getPaint().setAntiAlias(true);
        serviceButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        serviceButton.getPaint().setAntiAlias(true);
        pwdToggleIcon = (ImageView) loginFormWindow.findViewById(ResourceUtil.getId(context,
                "down_btn1"));
        pwdToggleIcon.setOnClickListener(this);
        pwdField = (EditText) loginFormWindow.findViewById(ResourceUtil.getId(context, "pwd_edit"));
        downArrow.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        userCenterButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        // Missing keys give empty strings, so with no stored login both fields start blank.
        SharedPreferences sdkPrefs = context.getSharedPreferences("deepsea_self",
                Context.MODE_PRIVATE);
        String username = sdkPrefs.getString("username", "");
        String pwd = sdkPrefs.getString("password", "");
        userEdit.setText(username);
        pwdEdit.setText(pwd);
        // The adapter receives this form and the saved accounts. It has to exist before the item
        // listener, which reads its accounts list.
        accountAdapter = new AccountHistoryAdapter(this, context, loadAccounts());
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AccountItemClickListener(this));
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "enter_btn")) {// 获取用户输入的用户名和密码后登录
            String uname = userEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            // A new handler is made on each click and stored as the SDK's loginController before
            // login. That way the SDK entry refers to the latest attempt.
            loginHandler = new AccountLoginHandler();
            SDKEntry.getSdkInstance().loginController = loginHandler;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uname", uname);
            params.put("pwd", pwd);
            // Fields go as typed, empty ones included. loginType '1' and the window travel in the
            // map, and the result goes to window.loginCallback.
            params.put("loginType", "1");
            params.put("loginDialog", window);
            loginHandler.login(params, context, window.loginCallback);
        } else if (id == ResourceUtil.getId(context, "reg_btn")) {
            if (GameConfig.phoneRegister) {
                new PhoneRegisterDialog(window, ResourceUtil.getLayoutId(context,
                        "nto_sh_regist_phone_dialog"));
            } else {
                new RegisterDialog(window, ResourceUtil.getLayoutId(context,
                        "nto_sh_regist_dialog"));
            }
        } else if (id == ResourceUtil.getId(context, "usercenter_btn")) {
            new ModifyPwdDialog().onShow(window, ResourceUtil.getLayoutId(context,
                    "nto_sh_user_center_modify_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "down_btn")) {
            // Opening with no saved accounts shows only listText. For example, an empty user table
            // gives size 0, so the message appears and the list stays hidden. Closing goes through
            // hideAccountList.
            if (!accountListOpen) {
                downArrow.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_account_up"));
                if (accountAdapter.accounts.size() == 0)
                    listText.setVisibility(View.VISIBLE);
                else {
                    accountList.setVisibility(View.VISIBLE);
                    listText.setVisibility(View.GONE);
                }
                accountListOpen = true;
            } else {
                downArrow.setImageResource(ResourceUtil.getDrawableId(context,
                        "nto_sh_down_account"));
                hideAccountList();
            }
        } else if (id == ResourceUtil.getId(context, "forget_text")) {
            new FindPwdDialog().onShow(window, ResourceUtil.getLayoutId(context,
                    "nto_sh_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "bt_customer_service")) {
            new CustomerServiceDialog(window, ResourceUtil.getLayoutId(context, "nto_sh_kf_dialog"));
        } else if (id == ResourceUtil.getId(context, "down_btn1")) {
            // HideReturnsTransformationMethod shows the text plainly and
            // PasswordTransformationMethod masks it. The icon swaps to match.
            if (!pwdVisible) {
                pwdVisible = true;
                pwdField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(ResourceUtil.getDrawableId(context,
                        "nto_sh_show_pwd"));
            } else {
                pwdVisible = false;
                pwdField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(ResourceUtil.getDrawableId(context,
                        "nto_sh_hide_pwd"));
            }
        }
    }

    /**
     * Fully resets the dropdown: list and empty message hidden, flag cleared, arrow pointing down.
     * It is used by the toggle and after a row is chosen.
     */
    final void hideAccountList() {
        accountList.setVisibility(View.GONE);
        listText.setVisibility(View.GONE);
        accountListOpen = false;
        downArrow.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_down_account"));
    }

    /**
     * Reads name and pwd from the user table ordered by time, newest first. Any exception is
     * swallowed and the rows read so far are returned, none if the query itself failed.
     */
    private ArrayList<AccountEntry> loadAccounts() {
        ArrayList<AccountEntry> accounts = new ArrayList<AccountEntry>();
        dbHelper = new AccountDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select name,pwd from user order by time desc", null);
            while (cursor.moveToNext()) {
                AccountEntry accountEntry = new AccountEntry();
                accountEntry.username = cursor.getString(0);
                accountEntry.password = cursor.getString(1);
                accounts.add(accountEntry);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return accounts;
    }
}
