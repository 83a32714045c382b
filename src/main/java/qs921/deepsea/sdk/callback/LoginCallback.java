/*
 * Login's outcome: a LoginResult on success, code and text on failure, text on error.
 */
package qs921.deepsea.sdk.callback;

import qs921.deepsea.login.LoginResult;

/**
 * The game's answer to SDKEntry.login.
 */
public interface LoginCallback {
	void onLoginSuccess(int code, LoginResult result);

	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
