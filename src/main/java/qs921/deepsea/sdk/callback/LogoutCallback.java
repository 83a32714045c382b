package qs921.deepsea.sdk.callback;

/**
 * The game's answer to a logout.
 */
public interface LogoutCallback {
	void onLogoutSuccess();

	void onLogoutFailed();
}
