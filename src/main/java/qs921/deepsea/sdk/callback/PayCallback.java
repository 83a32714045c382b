package qs921.deepsea.sdk.callback;

/**
 * The game's answer to SDKEntry.pay.
 */
public interface PayCallback {
	void onPaySuccess(int code, String msg);

	void onPayFailed(int code, String msg);
}
