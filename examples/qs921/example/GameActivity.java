/*
 * Plays the game's side of the SDK. onCreate initialises the SDKEntry, registers this activity as
 * the logout listener and builds a vertical column of buttons, each calling one SDK method with
 * this activity as its callback. Every lifecycle override calls the super method first and then
 * the matching SDK hook, and activity results go to handleResult. The callbacks only log, except
 * onExit, which finishes the activity when exit is true.
 */
package qs921.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

import qs921.deepsea.login.LoginResult;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.sdk.callback.PayCallback;

/**
 * A game's side of the SDK: init at start, one button per SDK call, the lifecycle handed on.
 */
public class GameActivity extends Activity implements InitCallback, LoginCallback,
		LogoutCallback, PayCallback, ExitCallback {
	private static final String TAG = "GameActivity";
	/**
	 * The instance from getSdkInstance, fetched when the activity is constructed and used by every
	 * button and hook.
	 */
	private final SDKEntry sdk = SDKEntry.getSdkInstance();
	/**
	 * Public so RunExample can click it; it is set in onCreate and stays null before that.
	 */
	public Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init is requested before any button exists, so no button can reach the SDK before
		// initSdk has been called.
		sdk.initSdk(this, false, this, true);
		sdk.sdkOnCreate(this);
		sdk.setSDKLogoutListener(this, this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		loginButton = addButton(layout, "登录", v -> sdk.login(this, this));
		addButton(layout, "支付6元", v -> {
			// A new map on each click. cpOrderId takes the current milliseconds, so clicks in
			// different milliseconds give different ids. The five keys are the ones
			// PayRequester.ORDER_KEYS lists.
			HashMap<String, Object> order = new HashMap<String, Object>();
			order.put("cpOrderId", "cp" + System.currentTimeMillis());
			order.put("productName", "60钻石");
			order.put("amount", "6.00");
			order.put("serverId", "1");
			order.put("roleId", "r1001");
			sdk.pay(order, this, this);
		});
		addButton(layout, "用户中心", v -> sdk.showUserCenter(this));
		// Ten arguments in the order of UserInfoUploader.uploadUserInfo's first ten parameters, so
		// here mode is 1, roleId is "r1001" and balance is "100".
		addButton(layout, "上传角色", v -> sdk.uploadUserInfo(1, this, "1", "r1001", "勇者",
				"0", "1", "1", "一区", "100"));
		addButton(layout, "注销", v -> sdk.logOut());
		addButton(layout, "退出", v -> sdk.exitGame(this, this));
		setContentView(layout);
	}

	/**
	 * Adds a labelled button with its listener to the column and returns it so the caller can keep
	 * it, as loginButton does.
	 */
	private Button addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
		return button;
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.sdkOnStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.sdkOnRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.sdkOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.sdkOnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.sdkOnStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.sdkOnDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.sdkOnNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result whatever its request code, leaving the SDK to pick out its own.
		sdk.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onInitSuccess(int code, String msg) {
		Log.i(TAG, "init success " + code + " " + msg);
	}

	@Override
	public void onInitFailed(int code, String msg) {
		Log.i(TAG, "init failed " + code + " " + msg);
	}

	@Override
	public void onLoginSuccess(int code, LoginResult result) {
		// result is used without a null check, so a success must always come with a LoginResult.
		Log.i(TAG, "login uid=" + result.getUid() + " token=" + result.getToken());
	}

	@Override
	public void onLoginFailed(int code, String msg) {
		Log.i(TAG, "login failed " + code + " " + msg);
	}

	@Override
	public void onLoginError(String msg) {
		Log.i(TAG, "login error " + msg);
	}

	@Override
	public void onLogoutSuccess() {
		Log.i(TAG, "logout");
	}

	@Override
	public void onLogoutFailed() {
		Log.i(TAG, "logout failed");
	}

	@Override
	public void onPaySuccess(int code, String msg) {
		Log.i(TAG, "pay success " + code + " " + msg);
	}

	@Override
	public void onPayFailed(int code, String msg) {
		Log.i(TAG, "pay failed " + code + " " + msg);
	}

	@Override
	public void onExit(boolean exit) {
		Log.i(TAG, "exit " + exit);
		// Only a true exit ends the activity; false leaves the game running.
		if (exit) {
			finish();
		}
	}
}
