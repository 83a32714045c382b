/*
 * Turns the bind-phone reply into a toast on the owning dialog's context. Return codes 0, -2, -7
 * and -8 each show their own string, and any request error shows the time-out string.
 */
package deepsea.usercenter;

import android.app.Activity;

import qs921.deepsea.util.HttpCallback;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;

final class BandPhoneCallback extends HttpCallback {
    private BandPhoneDialog owner;

    BandPhoneCallback(BandPhoneDialog dialog, Activity activity, String msg) {
        super(activity, msg);
        owner = dialog;
    }

    @Override
    public final void onSuccess(int retCode, String jsonStr) {
        // Any other code matches no case and shows nothing.
        switch (retCode) {
        case 0: // 绑定成功
            toast("nto_shsdk_band_phone_success");
            break;

        case -2: // 参数错误
            toast("nto_shsdk_http_param_error");
            break;

        case -7: // 手机已绑定其他账号
            toast("nto_shsdk_phone_has_band");
            break;

        case -8: // 账号已绑定手机
            toast("nto_shsdk_account_has_band");
            break;
        }
    }

    @Override
    public final void onError(int errorCode, String jsonStr) {
        toast("nto_shsdk_request_time_out_tip");
    }

    /**
     * Resolves the name with ResourceUtil.getStringId on the owner's context and shows that text.
     */
    private void toast(String name) {
        ToastUtil.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context,
                name)));
    }
}
