/*
 * Handles the reply to the code request made from PhoneRegisterDialog. Code 0 arms auto-fill and
 * locks the get-code button behind a 60-second countdown. A -4 code and all other codes show two
 * different messages, and a network error only shows a toast.
 */
package deepsea.usercenter;

import android.app.Activity;

import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class GetPinCallback extends HttpCallback {

  private PhoneRegisterDialog  owner;

  GetPinCallback(PhoneRegisterDialog  owner, Activity activity, String message) {
    super(activity, message);
    this.owner = owner;
  }

  @Override
  public void onSuccess(int code, String msg){
    System.out.println("code="+code+",msg="+msg);

    if(code==0){

      // Lets RegisterHandler copy the next received code into the code field.
      owner.awaitingSmsCode=true;

      //注册验证码发送
      owner.getCodeButton.setEnabled(false);
      owner.getCodeButton.setText("60s");
      owner.new CodeCountDown(60000, 1000).start();
    }else if(code==-4){
      ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_sh_phone_have_registered")));
    }else {
      ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_get_phone_code_fail")));
    }
  }

  @Override
  public void onError(int code, String msg){
    ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_request_time_out_tip")));
  }
}
