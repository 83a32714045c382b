package deepsea.usercenter;

import android.os.Looper;

import java.util.HashMap;
import java.util.TimerTask;

import qs921.deepsea.login.AccountLoginHandler;
import qs921.deepsea.sdk.SDKEntry;

final class QuickLoginTask extends TimerTask {

  private QuickLoginDialog owner;

  QuickLoginTask(QuickLoginDialog owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void run() {

    Looper.prepare();
    this.owner.dialog.dismiss();
    owner.loginHelper = new AccountLoginHandler();
    SDKEntry.getSdkInstance().loginController = owner.loginHelper;
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("uname", owner.name);
    map.put("pwd", owner.password);
    map.put("loginType", 1 + "");// 自动登陆也是账号登陆
    map.put("loginDialog", owner.loginDialog);

    owner.loginHelper.login(map, owner.context, owner.loginDialog.loginCallback);
    Looper.loop();
  }
}
