/*
 * Handles the server reply to an account login. A response code of 0 parses the session, fills
 * GameConfig, reports success, saves the credentials, closes the login dialog, starts push
 * broadcasts and rewrites the local account row. If the server reports realname "0", it also
 * checks the local table and may show the certification dialog. Code -1 shows an error toast and
 * counts toward the shared three-failure limit, code -2 shows the empty-input toast, and any other
 * code reports failure. It reads the handler's loginDialog and context, so the handler's login()
 * must have set them.
 */
package qs921.deepsea.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.floatingView.FloatViewManager;
import qs921.deepsea.floatingView.certification.CertificationHelper;
import qs921.deepsea.pushBroadcast.PushBroadcastManager;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.AccountDbHelper;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class LoginRequestCallback extends HttpCallback {
    private AccountLoginHandler presenter;
    private Context appContext;
    private LoginCallback loginCallback;
    private String username;
    private String password;

    LoginRequestCallback(AccountLoginHandler presenter, Activity activity, String message, Context appContext, LoginCallback callback, String username, String password) {
        super(activity, message);
        this.presenter = presenter;
        this.appContext = appContext;
        this.loginCallback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onSuccess(int responseCode, String responseBody) {
        if (responseCode == 0) {
            // Runs before the body is parsed, so the float view is requested even if parsing then
            // fails and onLoginError is reported.
            FloatViewManager.requestShowFloatView((Activity) appContext);
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // getString throws if "uid", "tokenid" or "uname" is missing, which skips every
                // step below and goes to onLoginError; "realname" uses optString and becomes ""
                // when absent.
                String loginUID = jsonObject.getString("uid");
                String time = System.currentTimeMillis() + "";
                String tokenid = jsonObject.getString("tokenid");
                String uname = jsonObject.getString("uname");
                GameConfig.realname = jsonObject.optString("realname");
                GameConfig.username = uname;
                GameConfig.uid = loginUID;
                GameConfig.token = tokenid;
                LoginResult entity = new LoginResult(loginUID, time, tokenid, uname);
                loginCallback.onLoginSuccess(responseCode, entity);
                SDKEntry.getSdkInstance().logined = true;
                // The typed username and password are stored, not the server's uname;
                // ItemCloseListener later compares against this "username" entry.
                SharedPreferences sp = appContext.getSharedPreferences("deepsea_self",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("username", username);
                edit.putString("password", password);
                edit.putString("isPush", "true");
                edit.commit();
                presenter.loginDialog.dismiss();
                PushBroadcastManager.startBroadcast(false, appContext);

                // checkRealname must run before the row is rewritten below, because the rewrite
                // stores realname '1' and would hide the earlier local value.
                if (GameConfig.realname.equals("0")) {
                    checkRealname(uname);
                }
                // Delete then insert keeps a single row per name. sqlEscapeString wraps each value
                // in single quotes and doubles any quote inside it.
                String sqlDelete = "delete from user where name = " + DatabaseUtils.sqlEscapeString(uname);
                String sql = "insert into user(name,pwd,time,realname) " + "values(" + DatabaseUtils.sqlEscapeString(uname) + "," + DatabaseUtils.sqlEscapeString(password) + ",'" + time + "','1')";
                AccountDbHelper.executeSql(presenter.context, sqlDelete);
                AccountDbHelper.executeSql(presenter.context, sql);

            } catch (JSONException e) {
                e.printStackTrace();
                loginCallback.onLoginError(responseBody);
            }
        } else if (responseCode == -1) {
            ToastUtil.show(appContext, appContext.getString(ResourceUtil.getStringId(appContext, "nto_shsdk_account_login_error")));
            AccountLoginHandler.loginFailCount++;
            // Only the third consecutive -1 switches to the find-password prompt; the counter
            // resets so the next three failures trigger it again.
            if (AccountLoginHandler.loginFailCount == 3) {
                AccountLoginHandler.loginFailCount = 0;
                presenter.gotoFindPwd();
            }
        } else if (responseCode == -2) {
            ToastUtil.show(appContext, appContext.getString(ResourceUtil.getStringId(appContext, "nto_shsdk_account_pwd_login_null")));
        } else {
            ToastUtil.show(appContext, appContext.getString(ResourceUtil.getStringId(appContext, "nto_shsdk_login_fail")));
            loginCallback.onLoginFailed(responseCode, responseBody);
            SDKEntry.getSdkInstance().logined = false;
        }

    }

    /**
     * The certification dialog opens when the stored realname is null, "0" or empty. For example,
     * a first login has no row, so realname stays "" and the dialog is shown; a name saved by a
     * previous successful login has '1' and is skipped. If the query throws, the realname column
     * is added and the value is treated as "0".
     */
    private void checkRealname(String name) {
        AccountDbHelper dbHelper = new AccountDbHelper(appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select realname from user where name=?";
        String realname = "";
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{name});
            // With several rows for the name, the last one read wins.
            while (cursor.moveToNext()) {
                realname = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            AccountDbHelper.addColumn("realname", "user", appContext);
            e.printStackTrace();
            realname = "0";
        }
        db.close();
        if (realname == null || realname.equals("0") || realname.equals("")) {
            new CertificationHelper(appContext).create().show();
        }
    }

    @Override
    public final void onError(int responseCode, String responseBody) {
        /**
         * 登陆失败显示
         */
        ToastUtil.show(appContext, appContext.getString(ResourceUtil.getStringId(appContext, "nto_shsdk_request_time_out_tip")));
        loginCallback.onLoginError(responseBody);
    }
}
