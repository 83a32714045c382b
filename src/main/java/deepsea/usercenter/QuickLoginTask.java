package deepsea.usercenter;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.TimerTask;

import qs921.deepsea.login.AccountLoginHandler;
import qs921.deepsea.sdk.SDKEntry;

/**
 * Performs the automatic account login for QuickLoginDialog with the saved name and password.
 */
final class QuickLoginTask extends TimerTask {

  private QuickLoginDialog owner;

  QuickLoginTask(QuickLoginDialog owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void run() {
    // The timer thread only waits: the login runs on the main thread, where switch-user runs too,
    // and is dropped when switch-user came first.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // The same task object is posted; on the main thread the looper check passes.
      new Handler(Looper.getMainLooper()).post(this);
      return;
    }
    if (!owner.canCancel) {
      return;
    }
    this.owner.dialog.dismiss();
    owner.loginHandler = new AccountLoginHandler();
    // The handler becomes the SDK's login controller before login starts.
    SDKEntry.getSdkInstance().loginController = owner.loginHandler;
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("uname", owner.name);
    map.put("pwd", owner.password);
    map.put("loginType", "1");// 自动登陆也是账号登陆
    map.put("loginDialog", owner.loginDialog);

    owner.loginHandler.login(map, owner.context, owner.loginDialog.loginCallback);
  }
}
