/*
 * Stand-in for a channel's own SDK (its sign-in and billing), which can't be had here. It lets
 * SDKEntry's channel path run: init succeeds, sign-in answers with a token it makes (and is
 * refused before init), a pay is answered unpaid unless a test's own call said otherwise, exit
 * and logout succeed, and the user center, role upload and lifecycle calls are only logged.
 */
package qs921.third.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import qs921.deepsea.sdk.callback.InitCallback;
import qs921.third.base.BaseSDK;
import qs921.third.base.SdkCallback;

public final class ThirdSDK extends BaseSDK {
	private static final String TAG = "ThirdSDK";
	private static final ThirdSDK INSTANCE = new ThirdSDK();
	private static boolean paid = false;
	private static boolean initialized = false;
	private SdkCallback callback;

	private ThirdSDK() {
	}

	public static BaseSDK getInstance() {
		return INSTANCE;
	}

	/**
	 * Billing answers unpaid; only a test's own call may make it answer paid.
	 */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	public void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback) {
		this.callback = callback;
		initialized = true;
		initCallback.onInitSuccess(0, "channel init");
	}

	@Override
	public void SDKLogin(Activity activity, SdkCallback callback, Object extra) {
		this.callback = callback;
		if (!initialized) {
			callback.onLoginCallback(false, "channel login: not initialized");
			return;
		}
		callback.onLoginCallback(true, "ch" + UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback) {
		if (paid) {
			callback.onPayFinishCallback(true, "channel pay: paid");
		} else {
			callback.onPayFinishCallback(false, "channel pay: unpaid");
		}
	}

	@Override
	public void setSDKLogoutListener(Activity activity, SdkCallback callback, Object extra) {
		this.callback = callback;
	}

	@Override
	public void SDKLogout() {
		callback.onLogOutCallback(true, "channel logout");
	}

	@Override
	public void SDKExit(Activity activity, SdkCallback callback, Object extra) {
		callback.onExiGameCallback(true, "exit");
	}

	@Override
	public void SDKUserCenter(Activity activity, SdkCallback callback, Object extra) {
		Log.i(TAG, "user center");
	}

	@Override
	public void SDKUploadInfo(Activity activity, SdkCallback callback, String info) {
		Log.i(TAG, "upload info: " + info);
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
