/*
 * Gives every action one result method with a success flag and text; the pay-ext-params one also
 * carries an object and a second string, and PayMessageHandler calls the pay-init one with a pay's
 * signed key.
 */
package qs921.third.base;

/**
 * Where the 921 flow and a channel's SDK report their results.
 */
public interface SdkCallback {
	void onInitCallback(boolean isSuccess, String info);

	void onUserCenterCallback(boolean isSuccess, String info);

	void onUploadInfoCallback(boolean isSuccess, String info);

	void onPayExtParamCallback(boolean isSuccess, Object extParams, String MD5Keystr);

	void onPayFinishCallback(boolean isSuccess, String info);

	void onPayInitCallback(boolean isSuccess, String info);

	void onLoginCallback(boolean isSuccess, String userInfo);

	void onLogOutCallback(boolean isSuccess, String info);

	void onExiGameCallback(boolean isSuccess, String info);
}
