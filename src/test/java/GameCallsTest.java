/*
 * Drives the SDK's game-facing calls against the local server that the base class starts. The
 * calls covered are web pay through the pay activity, the channel path through ThirdSDK, exit, the
 * user center, role upload, copying images from assets and push notifications. Each test first
 * builds its state with the small helpers here (loggedIn, channel, pay, payPage). It then reads
 * the outcome from the events list that the base class's callbacks fill, from Robolectric shadows,
 * or from log tags. Results that arrive later are waited for with until or await, which poll and
 * pump the main looper.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.R;
import qs921.deepsea.pay.Pay921WithWebView;
import qs921.deepsea.util.GameConfig;
import qs921.third.base.SdkCallback;
import qs921.third.sdk.ThirdSDK;

public class GameCallsTest extends SdkTestBase {

	void loggedIn() {
		// Registers the account before init so that the form submitted by login() succeeds; the
		// empty phone and mail strings leave those fields blank on the server.
		server.addAccount("alice", "secret1", "", "");
		init();
		login("alice", "secret1");
	}

	void channel() {
		// The server copies its settings into the sdk/init answer, so these flags are set before
		// init() is called.
		server.settings.put("useThirdSdk", true);
		server.settings.put("useThirdPay", true);
		init();
	}

	/**
	 * Places one order with a fixed game order id, passing this test as the PayCallback. It
	 * returns the same map so a caller can read what the SDK put into it, as the channel test does
	 * with the "SdkCallback" entry.
	 */
	HashMap<String, Object> pay() {
		HashMap<String, Object> order = new HashMap<>();
		order.put("cpOrderId", "cp1");
		order.put("productName", "60钻石");
		order.put("amount", "6.00");
		sdk.pay(order, this, activity);
		return order;
	}

	/** Opens the pay page the SDK started, as Android would, and returns it. */
	ActivityController<Pay921WithWebView> payPage() {
		pay();
		// Polls until a startActivityForResult has been recorded; the get call below then consumes
		// it, so a second payPage() sees only its own start.
		until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Robolectric does not launch started activities, so the recorded intent is built into a
		// Pay921WithWebView and taken through setup (create, start, resume).
		ActivityController<Pay921WithWebView> page = Robolectric.buildActivity(
				Pay921WithWebView.class, intent).setup();
		// The page is expected to load the URL that the server returns from pay/init, which is
		// base + "pay/page?order=" + the order id.
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("pay/page?order="));
		return page;
	}

	/**
	 * Takes the first child of the content view as the WebView; any other layout makes the cast
	 * throw ClassCastException.
	 */
	static WebView web(ActivityController<Pay921WithWebView> page) {
		return (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Hands the page's result code back to the SDK with request code 1 and no data, as
	 * onActivityResult would. The page must already be finishing.
	 */
	void returnResult(ActivityController<Pay921WithWebView> page) {
		assertTrue(page.get().isFinishing());
		sdk.handleResult(1, shadowOf(page.get()).getResultCode(), null);
	}

	@Test
	public void webPayClosedFailsAndPaidSucceeds() {
		loggedIn();
		ActivityController<Pay921WithWebView> page = payPage();
		// Leaving the page with back is expected to finish it with a result that the SDK reports
		// as payFailed.
		page.get().onBackPressed();
		returnResult(page);
		assertTrue(events.contains("payFailed"));
		page = payPage();
		WebView web = web(page);
		// Makes the WebViewClient see a load of the server's pay/return URL. The page is expected
		// to treat this as a finished payment and end with a success result.
		shadowOf(web).getWebViewClient().onPageStarted(web, GameConfig.baseUrl + "pay/return?order=O2", null);
		returnResult(page);
		assertTrue(events.contains("paySuccess"));
	}

	@Test
	public void payWithoutLoginIsRefusedByTheServer() {
		// There is no login, so the server has no token (and possibly no uid) to match, and
		// pay/init answers with an error that should reach the game as payFailed.
		init();
		pay();
		await("payFailed");
	}

	@Test
	public void channelSdkLogsInAndItsPayAnswersUnpaid() {
		channel();
		sdk.login(activity, this);
		await("login");
		assertNotNull(result.getUid());
		pay();
		await("payFailed");
		// ThirdSDK answers unpaid until this is set; setUp puts it back to false for the next
		// test.
		ThirdSDK.setPaidForTest(true);
		SdkCallback channelSide = (SdkCallback) pay().get("SdkCallback");
		await("paySuccess");
		events.clear();
		// Calling the stored channel callback directly with a failure should give payFailed.
		// Clearing events first keeps the earlier payFailed from satisfying the check.
		channelSide.onPayExtParamCallback(false, null, "no key");
		assertTrue(events.contains("payFailed"));
	}

	@Test
	public void channelLoginRetriesAFailedInitAndReportsALostServer() throws Exception {
		// With no server, the first init fails. The new server is started on the same port, 8921,
		// that setUp uses.
		server.stop();
		sdk.initSdk(activity, false, this, true);
		await("initFailed");
		server = PlatformServer.start(8921);
		// Set on the new server before login's retried init fetches the settings, so the retry
		// takes the channel path.
		server.settings.put("useThirdSdk", true);
		sdk.login(activity, this);
		await("login");
		// With the server gone, the channel login cannot be completed, which the game should see
		// as loginError.
		server.stop();
		sdk.login(activity, this);
		await("loginError");
	}

	@Test
	public void channelSdkTakesExitLogoutUserCenterAndLifecycle() {
		channel();
		sdk.login(activity, this);
		await("login");
		sdk.exitGame(activity, this);
		sdk.showUserCenter(activity);
		sdk.logOut();
		assertFalse(sdk.logined);
		// These lifecycle calls are checked only through the log lines that ThirdSDK writes under
		// its own tag.
		sdk.sdkOnStart(activity);
		sdk.sdkOnPause(activity);
		sdk.onConfigurationChanged(new Configuration());
		assertTrue(events.contains("exit true") && events.contains("logout"));
		String log = ShadowLog.getLogsForTag("ThirdSDK").toString();
		assertTrue(log.contains("user center") && log.contains("onStart") && log.contains("onPause"));
	}

	@Test
	public void exitAsksFirst() {
		init();
		sdk.exitGame(activity, this);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Declining is expected to give no exit callback at all, not "exit false".
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(events.contains("exit true"));
		sdk.exitGame(activity, this);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the positive button before the exit event is
		// checked.
		idle();
		assertTrue(events.contains("exit true"));
	}

	@Test
	public void userCenterOpensTheChangePasswordTabOnlyWhenLoggedIn() {
		init();
		sdk.showUserCenter(activity);
		// Without a login, the user center only shows the need-login toast.
		assertEquals(activity.getString(R.string.nto_shsdk_need_login), ShadowToast.getTextOfLatestToast());
		server.addAccount("alice", "secret1", "", "");
		login("alice", "secret1");
		sdk.showUserCenter(activity);
		assertTrue(has(ShadowDialog.getLatestDialog(), R.id.old_pwd_edit));
	}

	@Test
	public void roleUploadReachesTheServerAndAFailureGoesToTheChannel() {
		loggedIn();
		sdk.uploadUserInfo(1, activity, "1", "r1", "勇者", "0", "1", "1", "一区", "100");
		// Waits for the SDK to log "ok", the msg the server sends with a successful answer.
		until(() -> ShadowLog.getLogsForTag("921sdk").stream().anyMatch(l -> l.msg.equals("ok")));
		server.stop();
		sdk.uploadUserInfo(1, activity, "1", "r1", "勇者", "0", "1", "1", "一区", "100");
		// With the server stopped, the failed upload is expected to be passed to the channel SDK,
		// which the stub only logs.
		until(() -> !ShadowLog.getLogsForTag("ThirdSDK").isEmpty());
	}

	@Test
	public void gameImagesAreCopiedFromTheAssets() throws Exception {
		String logo = sdk.getGameLogoPath(activity);
		// The logo is expected under filesDir at the same relative path as the asset, and with
		// identical bytes.
		assertEquals(new File(activity.getFilesDir(), "shansu/SSQuickPackLogo.png").getPath(), logo);
		byte[] asset = activity.getAssets().open("shansu/SSQuickPackLogo.png").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(new File(logo).toPath()));
		assertTrue(sdk.setGameLoadingPath(activity, "pics"));
		assertTrue(new File(activity.getFilesDir(), "pics/SSQuickPackLoading.png").isFile());
	}

	@Test
	public void aQueuedMessageShowsAsANotificationAfterLogin() {
		// Registers a MAIN/LAUNCHER activity in the shadow package manager, because the
		// notification checked at the end must carry a contentIntent.
		ComponentName launcher = new ComponentName(activity, android.app.Activity.class);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		loggedIn();
		// Queued after the first login, so the message is fetched by the user/push request of the
		// next login; the server drops it once it is handed out.
		server.queuePush(result.getUid(), "活动开始啦");
		sdk.logOut();
		sdk.login(activity, this);
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("活动开始啦", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertNotNull(notification.contentIntent);
	}
}
