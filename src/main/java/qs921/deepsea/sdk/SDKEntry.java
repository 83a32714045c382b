/*
 * A single shared entry point that the game calls for init, login, pay, logout, exit and activity
 * lifecycle events. GameConfig.useThirdSdk routes most calls either to the built-in 921 flows or
 * to the third-party SDK. Asynchronous results come back through one SdkEntryCallback, which reads
 * and updates this object's fields. initSdk comes first: it stores the activity and third-party
 * SDK that most other methods use. login then checks the initialized flag that the callback sets
 * on success. Results from the web view payment page arrive through handleResult.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.HashMap;

import qs921.deepsea.action.ExitHelper;
import qs921.deepsea.action.UserCenterLauncher;
import qs921.deepsea.action.UserInfoUploader;
import qs921.deepsea.asset.GameAssetPaths;
import qs921.deepsea.asset.AssetCopier;
import qs921.deepsea.common.loading.LoadingLogger;
import qs921.deepsea.floatingView.certification.CertificationHelper;
import qs921.deepsea.init.InitRequester;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.login.LoginHandler;
import qs921.deepsea.pay.PayRequester;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.sdk.callback.PayCallback;
import deepsea.usercenter.QuickLoginDialog;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ToastUtil;
import qs921.third.base.BaseSDK;
import qs921.third.base.SdkCallback;
import qs921.third.sdk.ThirdSDK;

public class SDKEntry {
	/**
	 * Volatile so the double-checked lock in getSdkInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile SDKEntry instance = null;
	public LoginHandler loginController;
	ExitCallback exitCallback;
	InitCallback initCallback;
	LogoutCallback logoutCallback;
	PayCallback payCallback;
	HashMap<String, Object> payParams;
	LoginCallback loginCallback;
	/**
	 * Cleared on logout here or in the callback; user info upload, user center and logOut act only
	 * while it is true.
	 */
	public boolean logined = false;
	/**
	 * Set only by SdkEntryCallback when init succeeds; until then login retries init instead of
	 * logging in.
	 */
	boolean initialized = false;
	BaseSDK thirdSdk = null;
	Activity activity = null;
	/**
	 * Counts init retries started from login; a nonzero value tells the init callback to go on
	 * into login.
	 */
	int initRetryCount = 0;
	/**
	 * The one callback object passed to every requester and to the third-party SDK; it keeps a
	 * reference back to this entry.
	 */
	SdkCallback sdkCallback = new SdkEntryCallback(this);

	private SDKEntry() {
	}

	public static SDKEntry getSdkInstance() {
		if (instance == null) {
			synchronized (SDKEntry.class) {
				if (instance == null) {
					instance = new SDKEntry();
				}
			}
		}
		return instance;

	}

	/**
	 * Activity and callback are stored before the request because the init callback reads both.
	 * GameConfig.initSetting runs first so settings are loaded before any request.
	 */
	public void initSdk(Activity activity, boolean callBackOrientation,
			InitCallback initCallback, boolean isDebug) {
		this.activity = activity;
		this.initCallback = initCallback;
		thirdSdk = ThirdSDK.getInstance();
		GameConfig.isDebug = isDebug;
		GameConfig.initSetting(activity);
		LoadingLogger.i("sdk init start -----" + "921sdkversion"
				+ GameConfig.sdkVersion);
		InitRequester.requestInit(activity, sdkCallback,initRetryCount);

	}

	/**
	 * If init has not succeeded, this retries init instead of showing login UI, and the login
	 * resumes from the init callback. Example: after a failed first init, the first three login
	 * calls retry with counts 0, 1 and 2, and the fourth shows the init-failure toast.
	 */
	public void login(Activity activity, LoginCallback loginCallback) {
		LoadingLogger.i("sdk login start");
		this.loginCallback = loginCallback;
	
		if (!initialized) {
			// init failed earlier: retry it a limited number of times
			if(initRetryCount<3){
				InitRequester.requestInit(activity, sdkCallback,initRetryCount);
				initRetryCount++;
			}else{
				ToastUtil.show(activity, activity.getString(ResourceUtil
						.getStringId(activity, "nto_shsdk_init_fail")));
			}
		}else{
			if (!GameConfig.useThirdSdk) {
				loginWith921(activity, loginCallback);
			} else {
				thirdSdk.SDKLogin(activity, sdkCallback, null);
			}
		}

	}

	/**
	 * Static so SdkEntryCallback can call it after a retried init. A saved username in
	 * "deepsea_self" opens the quick-login dialog built over the normal dialog; an empty or
	 * missing one opens the full login form.
	 */
	static void loginWith921(Activity activity, LoginCallback loginCallback) {
		LoadingLogger.i("sdk loginWith921 start");
		SharedPreferences preferences = activity.getSharedPreferences(
				"deepsea_self", 0);
		String username = preferences.getString("username", "");
		LoginDialog loginDialog = new LoginDialog(activity,
				ResourceUtil.getStyleId(activity, "nto_sh_dialog"),
				loginCallback);
		if (username.equals("")) {
			loginDialog.initLogin();
		} else {
			new QuickLoginDialog(
					loginDialog,
					ResourceUtil.getLayoutId(activity,
							"nto_sh_quick_login_auto921_dialog"));
		}
	}

	/**
	 * Callback and params are stored for the callbacks to read. The caller's map gains the shared
	 * callback under "SdkCallback" before pay init is requested. A successful pay init then runs
	 * PayInitRunnable.
	 */
	public void pay(HashMap<String, Object> params, PayCallback payCallback,
			Activity activity) {
		LoadingLogger.i("sdk pay start");
		this.payCallback = payCallback;
		this.payParams = params;
		params.put("SdkCallback", sdkCallback);
		PayRequester.requestInitPay(params, activity, payCallback);

	}

	/**
	 * On the built-in path this logs out at once: it closes certification windows, logs out the
	 * controller and reports success, or does nothing with no controller. On the third-party path
	 * the result arrives in onLogOutCallback.
	 */
	public void setSDKLogoutListener(Activity activity,
			LogoutCallback logoutCallback) {
		LoadingLogger.i("sdk logOut");
		this.logoutCallback = logoutCallback;

		if (!GameConfig.useThirdSdk) {
			if (null != loginController) {
				if (null != CertificationHelper.getController()) {
					CertificationHelper.getController().removeAllWindow();
				}
				loginController.logOut();
				logoutCallback.onLogoutSuccess();
				logined = false;
			}
		} else {
			thirdSdk.setSDKLogoutListener(activity, sdkCallback, null);
		}

	}

	/**
	 * When not logged in, this only shows the need-login toast. The built-in path reports through
	 * the logoutCallback stored by setSDKLogoutListener.
	 */
	public void logOut() {
		if (isLogined()) {
			if (!GameConfig.useThirdSdk) {
				if (null != loginController) {
					if (null != CertificationHelper.getController()) {
						CertificationHelper.getController().removeAllWindow();
					}
					loginController.logOut();
					logoutCallback.onLogoutSuccess();
					logined = false;
				}
			} else {
				thirdSdk.SDKLogout();
			}
		}
	}

	public void exitGame(Activity activity, ExitCallback exitCallback) {
		LoadingLogger.i("sdk exitGame");
		this.exitCallback = exitCallback;
		ExitHelper.exitGame(activity, exitCallback, sdkCallback);
	}

	/**
	 * Lifecycle events reach the third-party SDK only when it is in use; sdkOnCreate and
	 * onConfigurationChanged forward whatever the setting.
	 */
	public void sdkOnStart(Activity activity) {
		LoadingLogger.i("sdk OnStart");
		if (GameConfig.useThirdSdk) {
			thirdSdk.onStart(activity);
		}
	}

	public void sdkOnCreate(Activity activity) {
		LoadingLogger.i("sdk onCreate");
		thirdSdk.onCreate(activity);
	}

	public void sdkOnPause(Activity activity) {
		LoadingLogger.i("sdk OnPause");
		if (GameConfig.useThirdSdk) {
			thirdSdk.onPause(activity);
		}
	}

	public void sdkOnResume(Activity activity) {
		LoadingLogger.i("sdk OnResume");
		if (GameConfig.useThirdSdk) {
			thirdSdk.onResume(activity);
		}
	}

	public void sdkOnRestart(Activity activity) {
		LoadingLogger.i("sdk onRestart");
		if (GameConfig.useThirdSdk) {
			thirdSdk.onRestart(activity);
		}
	}

	public void sdkOnNewIntent(Activity activity, Intent intent) {
		LoadingLogger.i("sdk OnNewIntent");
		if (GameConfig.useThirdSdk) {
			thirdSdk.onNewIntent(activity, intent);
		}
	}

	/**
	 * On the built-in path, stop and destroy go to the login controller when one is set.
	 */
	public void sdkOnStop(Activity activity) {
		LoadingLogger.i("sdk OnStop");
		if (!GameConfig.useThirdSdk) {
			if (null != loginController) {
				loginController.onStop();
			}
		} else {
			thirdSdk.onStop(activity);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		LoadingLogger.i("sdk onConfigurationChanged");
		thirdSdk.onConfigurationChanged(newConfig);
	}

	public void sdkOnDestroy(Activity activity) {
		LoadingLogger.i("sdk OnDestroy");
		if (!GameConfig.useThirdSdk) {
			if (null != loginController) {
				loginController.onDestroy();
			}
		} else {
			thirdSdk.onDestroy(activity);
		}
	}

	/**
	 * Every result goes first to the active login path. Request code 1 then marks the web view pay
	 * page: result 1 reports success, and 2 reports close as a failure, both with code 1. Other
	 * result codes report nothing.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		String msg;
		if (!GameConfig.useThirdSdk) {
			if (null != loginController) {
				loginController.handleActivityResult(requestCode, resultCode,
						data);
			}
		} else {
			thirdSdk.onActivityResult(requestCode, resultCode, data);
		}

		// request code 1 is the web view payment page
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				msg = "pay--success";
				payCallback.onPaySuccess(1, msg);
				LoadingLogger.i(msg);
				break;

			case 2:
				msg = "pay--close";
				LoadingLogger.i(msg);
				payCallback.onPayFailed(1, msg);
				break;
			}
			break;
		}
	}

	/**
	 * Uploads only when logged in, otherwise isLogined shows a toast. A failed upload is passed to
	 * the third-party SDK's upload in onUploadInfoCallback.
	 */
	public void uploadUserInfo(int mode, Activity activity, String tserverId,
			String roleId, String roleName, String vip, String sex,
			String serverId, String serverName, String balance) {
		LoadingLogger.i("sdk uploadUserInfo");
				if(isLogined()){
					UserInfoUploader.uploadUserInfo(mode, activity, tserverId,
									roleId, roleName, vip, sex, serverId,
									serverName, balance, sdkCallback);
				}

	}

	public void showUserCenter(Activity activity) {
		LoadingLogger.i("sdk showUserCenter");
		if (isLogined()) {
			UserCenterLauncher.openUserCenter(activity,sdkCallback);
		}
	}

	/**
	 * Has a side effect: when not logged in it shows a need-login toast on the stored activity,
	 * which initSdk sets.
	 */
	public boolean isLogined() {
		boolean isLogined = false;
		if (logined) {
			isLogined = true;
		} else {
			ToastUtil.show(activity, activity.getString(ResourceUtil
					.getStringId(activity, "nto_shsdk_need_login")));
		}
		return isLogined;
	}

	/**
	 * The getters resolve the path of one packaged image under "shansu" through GameAssetPaths.
	 * The setters pass the same asset and toDirName to AssetCopier and return its result.
	 */
	public String getGameLogoPath(Context context) {
		return GameAssetPaths.getGameDwPath(context, "shansu/SSQuickPackLogo.png");
	}

	public String getGameLoadingPath(Context context) {
		return GameAssetPaths.getGameDwPath(context, "shansu/SSQuickPackLoading.png");
	}

	public boolean setGameLoadingPath(Context context, String toDirName) {
		return AssetCopier.copyAssetDirToFiles(context, "shansu/SSQuickPackLoading.png",
				toDirName);
	}

	public boolean setGameLogoPath(Context context, String toDirName) {
		return AssetCopier.copyAssetDirToFiles(context, "shansu/SSQuickPackLogo.png",
				toDirName);
	}

	/**
	 * Returns the callback from the latest login call, or null before any.
	 */
	public LoginCallback getLoginCall() {
		return loginCallback;

	}

}
