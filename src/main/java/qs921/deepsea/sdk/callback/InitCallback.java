package qs921.deepsea.sdk.callback;

/**
 * The game's answer to SDKEntry.initSdk.
 */
public interface InitCallback {
	void onInitSuccess(int code, String msg);

	void onInitFailed(int code, String msg);
}
