/*
 * Defines what a channel SDK adapter fills in: account, pay and session actions that take the
 * activity and report through an SdkCallback, and hooks to which the host activity's lifecycle,
 * new-intent, configuration and result events are forwarded. Only the init step also receives the
 * game's InitCallback.
 */
package qs921.third.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import qs921.deepsea.sdk.callback.InitCallback;

/**
 * A channel's own SDK as SDKEntry drives it when the server turns useThirdSdk on.
 */
public abstract class BaseSDK {
	public abstract void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback);

	public abstract void SDKLogin(Activity activity, SdkCallback callback, Object extra);

	/**
	 * PayMessageHandler expects a pay map to carry the SdkCallback under "SdkCallback" and the
	 * signed key under "url".
	 */
	public abstract void SDKPay(Activity activity, HashMap<String, Object> payParams,
			SdkCallback callback);

	public abstract void setSDKLogoutListener(Activity activity, SdkCallback callback,
			Object extra);

	public abstract void SDKLogout();

	public abstract void SDKExit(Activity activity, SdkCallback callback, Object extra);

	public abstract void SDKUserCenter(Activity activity, SdkCallback callback, Object extra);

	public abstract void SDKUploadInfo(Activity activity, SdkCallback callback, String info);

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
