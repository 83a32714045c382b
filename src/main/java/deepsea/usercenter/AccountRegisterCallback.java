/*
 * Handles the server reply to an account registration sent by RegisterDialog. On code 0 it saves
 * the returned account name and the typed password in the deepsea_self preferences, which
 * QuickLoginDialog later reads. It then records the account in the user table through
 * AccountDbHelper and switches the shared LoginDialog back to the login form. A -4 code only shows
 * its own message, and a network error is also reported to the login dialog's callback.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.util.AccountDbHelper;
import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class AccountRegisterCallback extends HttpCallback {

  private RegisterDialog owner;
  private String password;

  AccountRegisterCallback( RegisterDialog owner, Activity activity, String message, String password) {
    super(activity, message);
    this.owner = owner;
    this.password = password;
  }

  @Override
  public void onSuccess(int code, String msg) {
    System.out.println("code=" + code + ",msg=" + msg);

    try {
      if (code == 0) {
        ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_regist_suc")));

        // Both uid and uname must be present; a missing key throws JSONException and lands in the
        // catch below, so nothing is saved.
        JSONObject jo = new JSONObject(msg);

        String uid = jo.getString("uid");
        String uname = jo.getString("uname");

        // 保存账号
        SharedPreferences.Editor editor = owner.context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
        editor.putString("username", uname);
        editor.putString("password", owner.passwordEdit.getText().toString());
        editor.commit();
        // The current epoch milliseconds as a decimal string, stored in the time column.
        String time = System.currentTimeMillis() + "";

        // quotes are doubled so the values stay SQL string literals
        String sql = "insert into user(name,pwd,time) values('" + uname.replace("'", "''") + "','" + password.replace("'", "''") + "','" +time+ "')";
        AccountDbHelper.executeSql(owner.context, sql);
        new LoginFormDialog(owner.loginDialog, ResourceUtil
            .getLayoutId(owner.context, "nto_sh_login_dialog"));
      } else if (code == -4) {

        ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_user_exited")));

      }
    } catch (JSONException e) {
      Toast.makeText(owner.context, "注册失败！error=" + e.toString(), Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
  }

  @Override
  public void onError(int code, String msg) {

    ToastUtil.show(owner.context, owner.context
            .getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_request_time_out_tip")));

    // The failure goes to the game's login callback as well as being shown to the user.
    owner.loginDialog.loginCallback.onLoginError(msg);
  }
}
