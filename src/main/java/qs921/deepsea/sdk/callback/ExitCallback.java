package qs921.deepsea.sdk.callback;

/**
 * The game's answer to SDKEntry.exitGame.
 */
public interface ExitCallback {
	void onExit(boolean exit);
}
