/*
 * Receives messages posted to the handler that PhoneRegisterDialog gives its SMS observer. For
 * what 10000, it copies the message object as text into the code field, once per code request and
 * only while awaitingSmsCode is set.
 */
package deepsea.usercenter;

import android.os.Handler;
import android.os.Message;

/**
 * 拦截消息获取验证码
 *
 */
final class RegisterHandler extends Handler {

  private PhoneRegisterDialog  owner;

  RegisterHandler(PhoneRegisterDialog  owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 10000:
        if (this.owner.awaitingSmsCode)
        {
          final String code = msg.obj.toString();

          owner.codeEdit.setText(code);

          this.owner.awaitingSmsCode = false;
        }
        break;
    }
  }
}
