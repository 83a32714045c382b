/*
 * Handles the reply to the phone-and-code check sent from PhoneRegisterDialog. Code 0 keeps the
 * full response as the token and opens SetPasswordDialog for the number stored by the dialog.
 * Codes -7 and -8 show two separate messages, and any other code shows a code-failure message.
 * Network errors show the raw error text.
 */
package deepsea.usercenter;

import android.app.Activity;

import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class VerifyPinCallback extends HttpCallback {

  private PhoneRegisterDialog owner;

  VerifyPinCallback(PhoneRegisterDialog owner, Activity activity, String message) {
    super(activity, message);
    this.owner = owner;
  }

  @Override
  public void onSuccess(int code, String msg) {
    // the response carries the registration token, so only the code is logged
    System.out.println("code="+code);

    if(code==0){
      // The whole reply is kept; SetPasswordDialog extracts the token field from it.
      owner.token=msg;
      new SetPasswordDialog(owner.loginDialog, ResourceUtil.getLayoutId(owner.context,
          "nto_sh_phone_regist_set_pwd"),owner.phone,owner.token);
    }else if(code==-7){
      ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_phone_has_band")));
    }else if(code==-8){
      ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_account_has_band")));
    }else {
      ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_shsdk_input_phone_code_fail")));
    }

  }

  @Override
  public void onError(int code, String msg) {
    ToastUtil.show(owner.context, "msg=" + msg);
  }

}
