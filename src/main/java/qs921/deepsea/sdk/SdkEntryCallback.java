/*
 * Receives the asynchronous results of init, pay, login, logout, upload, user center and exit, and
 * turns them into game callbacks or next steps. It shares SDKEntry's package-private fields, so
 * the game callback stored by the matching SDKEntry method must be set before its result arrives.
 * The info string often picks the next step, such as third-party init versus built-in init
 * success.
 */
package qs921.deepsea.sdk;

import android.os.Message;

import java.util.HashMap;

import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.login.ThirdPartyLogin;
import qs921.deepsea.pay.handler.PayMessageHandler;
import qs921.deepsea.util.ResourceUtil;
import qs921.third.base.SdkCallback;

final class SdkEntryCallback implements SdkCallback {
	final SDKEntry entry;

	SdkEntryCallback(SDKEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void onInitCallback(boolean isSuccess, String info) {
		LoadingLogger.i(info);
		if (isSuccess) {
			entry.initialized = true;
			if (info == "thirdStartInit") {
				entry.thirdSdk.SDKInit(entry.activity, entry.sdkCallback,
						entry.initCallback);
				// A count above 0 means init is retrying from login(), so the pending login
				// resumes here, once the third-party SDK is initialized.
				if(entry.initRetryCount>0)
					entry.thirdSdk.SDKLogin(entry.activity, entry.sdkCallback, null);

			} else if (info == "requestInit") {
				// Same resumption for the built-in path: a retried init opens the 921 login before
				// success is reported.
				if(entry.initRetryCount>0)
					SDKEntry.loginWith921(entry.activity, entry.loginCallback);
				entry.initCallback
						.onInitSuccess(
								0,
								entry.activity.getString(ResourceUtil
										.getStringId(entry.activity,
												"nto_shsdk_init_success")));

			}
		} else {
			entry.initCallback
					.onInitFailed(
							-100,
							entry.activity.getString(ResourceUtil
									.getStringId(entry.activity,
											"nto_shsdk_init_fail")));
		}
	}

	@Override
	public final void onUserCenterCallback(boolean isSuccess, String info) {
		LoadingLogger.i(info);
		if (isSuccess) {
			if (info == "openThirdUserCenter") {
				entry.thirdSdk.SDKUserCenter(entry.activity, entry.sdkCallback,
						null);
			}
		}

	}

	@Override
	public final void onUploadInfoCallback(boolean isSuccess, String info) {
		// Only failures are passed on, with their info, to the third-party SDK's upload.
		LoadingLogger.i(info);
		if (!isSuccess) {
			entry.thirdSdk.SDKUploadInfo(entry.activity, entry.sdkCallback,
					info);
		}

	}

	@Override
	public final void onPayExtParamCallback(boolean isSuccess,
			Object extParams, String MD5Keystr) {
		// On failure, MD5Keystr becomes the failure message. On success, extParams must be a
		// HashMap. The string is stored under "url" and the map goes to a new PayMessageHandler as
		// message 1.
		if (!isSuccess) {
			onPayFinishCallback(false, MD5Keystr);
			return;
		}
		Message msg = new Message();
		msg.what = 1;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> extParamsMap = (HashMap<String, Object>) extParams;
		extParamsMap.put("url", MD5Keystr);
		msg.obj = extParamsMap;	
		new PayMessageHandler().sendMessage(msg);
		
		
	}

	@Override
	public final void onPayFinishCallback(boolean isSuccess, String info) {
		// Codes are 0 for success and -1 for failure.
		LoadingLogger.i(info);
		if (isSuccess) {
			entry.payCallback.onPaySuccess(0, info);
		} else {
			entry.payCallback.onPayFailed(-1, info);
		}

	}

	@Override
	public final void onPayInitCallback(boolean isSuccess, String info) {
		// Failure is only logged. PayInitRunnable runs on the UI thread because it starts an
		// activity or third-party pay UI.
		LoadingLogger.i(info);
		if (isSuccess) {
			entry.activity.runOnUiThread(new PayInitRunnable(this));
		}

	}

	@Override
	public final void onLoginCallback(boolean isSuccess, String userInfo) {
		// Every login result, success or not, goes through ThirdPartyLogin with the stored login
		// callback.
		ThirdPartyLogin.thirdLogin(isSuccess, userInfo, entry.activity,
				entry.loginCallback);

	}

	@Override
	public final void onLogOutCallback(boolean isSuccess, String info) {
		// Success also clears the logged-in flag.
		LoadingLogger.i(info);
		if (isSuccess) {
			entry.logined = false;
			entry.logoutCallback.onLogoutSuccess();
		} else {
			entry.logoutCallback.onLogoutFailed();
		}

	}

	@Override
	public final void onExiGameCallback(boolean isSuccess, String info) {
		// "exitGame" hands exit to the third-party SDK, and any other success goes straight to the
		// game's ExitCallback. Failure does nothing.
		LoadingLogger.i(info);
		if (isSuccess) {
			if (info == "exitGame") {
				entry.thirdSdk.SDKExit(entry.activity, entry.sdkCallback, null);
			} else {
				entry.exitCallback.onExit(isSuccess);
			}
		}

	}

}
