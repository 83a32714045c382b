/*
 * Shared setup and helpers for the SDK tests. setUp starts a server on port 8921 and puts the
 * SDK's static state back by reflection. Each callback below turns an SDK answer into a string in
 * events, and tests wait for that string with await. The helpers chain together: login opens the
 * dialog with openLogin, fills it with type, submits it with click and waits for the login event.
 * The waiting helpers pump the main looper, so work posted to it runs while a test waits.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.R;
import qs921.deepsea.login.AccountLoginHandler;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.sdk.callback.*;
import qs921.third.sdk.ThirdSDK;

/** Runs each test as a game would: the server stand-in up, a fresh SDKEntry, callbacks recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements InitCallback, LoginCallback, LogoutCallback,
		PayCallback, ExitCallback {
	/**
	 * Tests may stop it and start a new one here; tearDown stops whichever server is current.
	 */
	PlatformServer server;
	Activity activity;
	SDKEntry sdk;
	/**
	 * Tests only check membership, so a repeated event does not matter. Tests call clear() where a
	 * later event must be told apart from an earlier one.
	 */
	final List<String> events = new ArrayList<>();
	/**
	 * Set by onLoginSuccess; it holds only the latest login.
	 */
	LoginResult result;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(8921);
		// Static fields keep their values between tests in one JVM, so these are put back to their
		// starting values before the SDK is fetched below.
		reset(SDKEntry.class, "instance", null);
		reset(AccountLoginHandler.class, "loginFailCount", 0);
		ThirdSDK.setPaidForTest(false);
		reset(ThirdSDK.class, "initialized", false);
		GameConfig.uid = null;
		GameConfig.token = null;
		sdk = SDKEntry.getSdkInstance();
		// A plain Activity, taken through create, start and resume, stands in as the game's
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sets a static field by reflection, even a private one. A wrong name throws
	 * NoSuchFieldException and fails setUp.
	 */
	static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	void init() {
		// The logout listener is registered only after initSuccess has arrived.
		sdk.initSdk(activity, false, this, true);
		await("initSuccess");
		sdk.setSDKLogoutListener(activity, this);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(BooleanSupplier condition) {
		// Ten-second limit. The condition is checked before any sleep, so a condition that is
		// already true returns at once without idling.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs the main looper's pending tasks so that callbacks posted there can make the
			// condition true.
			idle();
		}
	}

	void await(String event) {
		until(() -> events.contains(event));
	}

	void awaitToast(int stringId) {
		until(() -> activity.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
	}

	Dialog openLogin() {
		sdk.login(activity, this);
		// Lets main-looper work finish before the latest dialog is read.
		idle();
		return ShadowDialog.getLatestDialog();
	}

	LoginResult login(String name, String pwd) {
		Dialog dialog = openLogin();
		type(dialog, R.id.user_edit, name);
		type(dialog, R.id.pwd_edit, pwd);
		click(dialog, R.id.enter_btn);
		// Returns the LoginResult that onLoginSuccess stored; an earlier login event still in
		// events would satisfy this wait.
		await("login");
		return result;
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idles after the click so that work it posted has run before the caller checks anything.
		idle();
	}

	static boolean has(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		// False both when the id is absent and when the view or any of its parents is not visible.
		return view != null && view.isShown();
	}

	String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	String prefs(String key) {
		return activity.getSharedPreferences("deepsea_self", 0).getString(key, "");
	}

	@Override
	public void onInitSuccess(int code, String msg) {
		events.add("initSuccess");
	}

	@Override
	public void onInitFailed(int code, String msg) {
		events.add("initFailed");
	}

	@Override
	public void onLoginSuccess(int code, LoginResult loginResult) {
		result = loginResult;
		events.add("login");
	}

	@Override
	public void onLoginFailed(int code, String msg) {
		// The code is part of the string, so a test waiting for this event must include it, e.g.
		// "loginFailed -1".
		events.add("loginFailed " + code);
	}

	@Override
	public void onLoginError(String msg) {
		events.add("loginError");
	}

	@Override
	public void onLogoutSuccess() {
		events.add("logout");
	}

	@Override
	public void onLogoutFailed() {
		events.add("logoutFailed");
	}

	@Override
	public void onPaySuccess(int code, String msg) {
		events.add("paySuccess");
	}

	@Override
	public void onPayFailed(int code, String msg) {
		events.add("payFailed");
	}

	@Override
	public void onExit(boolean exit) {
		events.add("exit " + exit);
	}
}
