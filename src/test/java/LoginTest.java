/*
 * Checks the SDK's own login screens and what follows a login against the local server. Tests open
 * the login dialog with openLogin, fill and submit it with the base class's type and click
 * helpers, then read the latest dialog, toast, started activity or saved preferences through
 * Robolectric shadows. Some tests stop and restart the server to reach the failure paths. Others
 * seed the SDK's saved accounts directly to steer which dialog appears.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.R;
import qs921.deepsea.dialog.CertificationDialog;
import qs921.deepsea.login.AccountHistoryAdapter;
import qs921.deepsea.util.AccountDbHelper;

public class LoginTest extends SdkTestBase {

	/**
	 * Finds the float menu by its label anywhere in the decor view and gives null when none is
	 * shown; the logout test relies on that null.
	 */
	View floatButton() {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found,
				activity.getString(R.string.nto_sh_float_menu), View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void initReachesTheGameAndFailsWithTheServerDown() {
		init();
		// The first init succeeded, so this second init, made with the server stopped, is expected
		// to report initFailed.
		server.stop();
		sdk.initSdk(activity, false, this, true);
		await("initFailed");
	}

	@Test
	public void loginRetriesAFailedInitThenOpensTheLoginDialog() throws Exception {
		server.stop();
		sdk.initSdk(activity, false, this, true);
		await("initFailed");
		// Restarted on the same port, so the init that login retries can reach it.
		server = PlatformServer.start(8921);
		sdk.login(activity, this);
		await("initSuccess");
		assertTrue(has(ShadowDialog.getLatestDialog(), R.id.enter_btn));
	}

	@Test
	public void accountLoginSavesTheAccountAndShowsTheFloatMenu() {
		server.addAccount("alice", "secret1", "", "");
		init();
		assertNotNull(login("alice", "secret1").getUid());
		assertTrue(sdk.logined);
		// The SDK is expected to save the account name in its "deepsea_self" preferences.
		assertEquals("alice", prefs("username"));
		floatButton().performClick();
		// Item 1 of the float menu is expected to open the server's web/service page.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("web/service"));
	}

	@Test
	public void quickLoginUsesTheSavedAccountAndCanSwitchUser() {
		server.addAccount("alice", "secret1", "", "");
		// Saved credentials are expected to make openLogin show the quick-login dialog instead of
		// the empty form.
		activity.getSharedPreferences("deepsea_self", 0).edit().putString("username", "alice")
				.putString("password", "secret1").commit();
		init();
		Dialog quick = openLogin();
		assertEquals("alice", text(quick, R.id.tv_account_logining_tip));
		// Quick login then finishes without any click.
		await("login");
		events.clear();
		// Switching user is expected to open the form with the saved name filled in and no new
		// login event.
		click(openLogin(), R.id.tv_swtich_user);
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("alice", text(form, R.id.user_edit));
		assertFalse(events.contains("login"));
	}

	@Test
	public void accountDropDownPicksAndDeletesSavedAccounts() {
		// Writes two saved accounts straight into the SDK's table. The test expects amy (time '2')
		// at row 0 and bob at row 1.
		AccountDbHelper.executeSql(activity, "insert into user(name,pwd,time) values('bob','pw1','1')");
		AccountDbHelper.executeSql(activity, "insert into user(name,pwd,time) values('amy','pw2','2')");
		init();
		Dialog dialog = openLogin();
		click(dialog, R.id.down_btn);
		ListView list = dialog.findViewById(R.id.account_listview);
		assertTrue(list.isShown());
		// Picking row 1 is expected to fill in bob's name and password and hide the list.
		list.performItemClick(null, 1, 1);
		assertEquals("bob", text(dialog, R.id.user_edit));
		assertEquals("pw1", text(dialog, R.id.pwd_edit));
		assertFalse(list.isShown());
		AccountHistoryAdapter adapter = (AccountHistoryAdapter) list.getAdapter();
		// Builds row 0 by reusing row 1's view as convertView, so the close button must be bound
		// again to position 0. Clicking it deletes amy and leaves bob at index 0.
		adapter.getView(0, adapter.getView(1, null, list), list).findViewById(R.id.item_close).performClick();
		assertEquals("bob", adapter.accounts.get(0).username);
		adapter.getView(0, null, list).findViewById(R.id.item_close).performClick();
		assertEquals(0, adapter.getCount());
		// With no saved accounts left, the list_text view is expected to be shown.
		assertTrue(has(dialog, R.id.list_text));
	}

	@Test
	public void passwordCanBeShownAndHidden() {
		init();
		Dialog dialog = openLogin();
		EditText pwd = dialog.findViewById(R.id.pwd_edit);
		// Each click toggles the password's transformation; the field starts hidden, so the first
		// click shows it.
		click(dialog, R.id.down_btn1);
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(dialog, R.id.down_btn1);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void emptyFieldsAndThreeWrongPasswordsLeadToFindPassword() {
		server.addAccount("alice", "secret1", "", "");
		init();
		Dialog dialog = openLogin();
		// Submitting with both fields empty only shows a toast and sends nothing.
		click(dialog, R.id.enter_btn);
		assertEquals(activity.getString(R.string.nto_shsdk_account_pwd_login_null),
				ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.user_edit, "alice");
		type(dialog, R.id.pwd_edit, "wrong1");
		// Three wrong logins in a row. The count lives in AccountLoginHandler.loginFailCount,
		// which setUp resets to 0. The toast is reset each time so that awaitToast waits for a new
		// one.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			click(dialog, R.id.enter_btn);
			awaitToast(R.string.nto_shsdk_account_login_error);
		}
		// After the third failure, the find-password prompt is expected in the same dialog.
		click(dialog, R.id.find_pwd_confirm_btn);
		assertTrue(has(dialog, R.id.tv_findpwd_tip));
	}

	@Test
	public void realNameDialogShowsOnFirstLoginAndOpensTheRealNamePage() {
		server.addAccount("alice", "secret1", "", "");
		init();
		login("alice", "secret1");
		// The server always answers realname "0", so the real-name dialog is expected on this
		// login.
		assertTrue(CertificationDialog.dialog.isShowing());
		CertificationDialog.completeButton.performClick();
		assertFalse(CertificationDialog.dialog.isShowing());
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("web/realname"));
		sdk.logOut();
		// Clearing the static lets the null check below tell whether the next login showed the
		// dialog again.
		CertificationDialog.dialog = null;
		events.clear();
		// After logout, the saved account is expected to log in again through quick login without
		// a real-name dialog.
		openLogin();
		await("login");
		assertNull(CertificationDialog.dialog);
	}

	@Test
	public void logoutReachesTheGameAndRemovesTheFloatMenu() {
		server.addAccount("alice", "secret1", "", "");
		init();
		login("alice", "secret1");
		// Closing the real-name dialog is expected to keep the account logged in, with the float
		// menu still present.
		CertificationDialog.closeButton.performClick();
		assertFalse(CertificationDialog.dialog.isShowing());
		assertNotNull(floatButton());
		sdk.logOut();
		assertTrue(events.contains("logout"));
		assertNull(floatButton());
	}
}
