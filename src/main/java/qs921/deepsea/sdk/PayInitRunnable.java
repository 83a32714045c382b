/*
 * Opens the payment UI on the UI thread after payment init succeeds. With third-party pay off, it
 * starts the built-in web view payment activity with the "bundle" from the pay parameters.
 * Otherwise it hands the whole parameter map to the third-party SDK.
 */
package qs921.deepsea.sdk;

import android.os.Bundle;

import qs921.deepsea.pay.Pay921WithWebView;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.GameConfig;

final class PayInitRunnable implements Runnable {
	private SdkEntryCallback callback;

	PayInitRunnable(SdkEntryCallback sdkEntryCallback) {
		this.callback = sdkEntryCallback;
	}

	@Override
	public final void run() {
		if (!GameConfig.useThirdPay) {
			Bundle bundle = (Bundle) callback.entry.payParams.get("bundle");
			// Request code 1 is the code SDKEntry.handleResult matches to report pay success or
			// close.
			Utils.startActivityForResult(callback.entry.activity, bundle,
					Pay921WithWebView.class, 1);
		} else {
			callback.entry.thirdSdk.SDKPay(callback.entry.activity,
					callback.entry.payParams, callback.entry.sdkCallback);
		}
	}
}
