/*
 * Drives the account dialogs end to end under Robolectric. Each test opens the login dialog,
 * switches to a screen, fills fields and presses buttons, then checks toasts, saved preferences,
 * what the server's outbox received and which screen shows. Inbox answers SMS inbox queries so
 * SmsObserver can pick a code out of a sent message. commit clears the toast record before every
 * press, so the latest toast always belongs to that press.
 */
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.R;

public class AccountScreensTest extends SdkTestBase {

	/** The phone's SMS inbox, holding the last message the server stand-in sent. */
	public static class Inbox extends ContentProvider {
		/**
		 * Shares the server's outbox list by reference, so a query sees messages sent after setup;
		 * it must hold an entry before any query, or get(size - 1) throws.
		 */
		static List<String> outbox;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
			// Ignores the uri, columns, filter and order and always returns one body row, matching
			// SmsObserver's read of the first row's first column.
			cursor.addRow(new Object[]{outbox.get(outbox.size() - 1)});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs init and opens the login dialog before pressing the screen's button, giving every test
	 * the same start.
	 */
	Dialog screen(int button) {
		init();
		Dialog dialog = openLogin();
		click(dialog, button);
		return dialog;
	}

	/** Types each (field id, text) pair, then presses the button. */
	void commit(Dialog dialog, int button, Object... fields) {
		// fields alternates id and text: an odd count throws at fields[i + 1], and no fields only
		// presses the button.
		for (int i = 0; i < fields.length; i += 2) {
			type(dialog, (Integer) fields[i], (String) fields[i + 1]);
		}
		// A toast left over from an earlier step can never pass for this press's result.
		ShadowToast.reset();
		click(dialog, button);
	}

	@Test
	public void oneClickRegistrationWithItsTermsScreen() {
		Dialog dialog = screen(R.id.reg_btn);
		// Opens the terms and goes back before ticking the box, so the terms screen must return to
		// registration.
		click(dialog, R.id.reg_agree);
		click(dialog, R.id.reg_item_back_btn);
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
		// No account name is typed; the saved one, checked below, starts with g and is copied into
		// the login field.
		commit(dialog, R.id.reg_compete_btn, R.id.reg_pwd_edit, "secret1");
		awaitToast(R.string.nto_shsdk_regist_suc);
		assertTrue(prefs("username").startsWith("g"));
		assertEquals(prefs("username"), text(dialog, R.id.user_edit));
		click(dialog, R.id.enter_btn);
		await("login");
	}

	@Test
	public void registrationRefusesUnagreedTermsAndShortPasswords() {
		Dialog dialog = screen(R.id.reg_btn);
		// The box is still unticked, so the terms toast must come even though the password is
		// valid.
		commit(dialog, R.id.reg_compete_btn, R.id.reg_pwd_edit, "secret1");
		assertEquals(activity.getString(R.string.nto_shsdk_should_agree_regist_terms),
				ShadowToast.getTextOfLatestToast());
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
		// A five-character password is refused while a seven-character one was accepted above.
		commit(dialog, R.id.reg_compete_btn, R.id.reg_pwd_edit, "12345");
		assertEquals(activity.getString(R.string.nto_shsdk_regist_pwd_error),
				ShadowToast.getTextOfLatestToast());
		// Neither refusal sends a message or saves an account.
		assertTrue(server.outbox.isEmpty() && prefs("username").isEmpty());
	}

	@Test
	public void phoneRegistrationTakesTheCodeFromTheSms() {
		// Set before the provider is registered, since Inbox reads this static field on every
		// query.
		Inbox.outbox = server.outbox;
		Robolectric.setupContentProvider(Inbox.class, "sms");
		Dialog dialog = screen(R.id.reg_btn);
		click(dialog, R.id.phone_reg_btn);
		commit(dialog, R.id.get_regist_code, R.id.reg_phone_edit, "13800000000");
		// Only once the code button has disabled itself is the inbox change announced for the
		// observer to read.
		until(() -> !dialog.findViewById(R.id.get_regist_code).isEnabled());
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// Lets queued main-thread work run, so the observer's code reaches the code field before
		// the check.
		idle();
		// The code field must hold digits taken from the first message sent.
		assertTrue(server.outbox.get(0).contains(text(dialog, R.id.reg_code_edit)));
		click(dialog, R.id.phone_phone_next_btn);
		until(() -> has(dialog, R.id.phone_reg_pwd_edit));
		assertEquals("13800000000", text(dialog, R.id.reg_phone_no));
		commit(dialog, R.id.compete_btn, R.id.phone_reg_pwd_edit, "secret1");
		// After phone registration the phone number itself is the saved account name.
		until(() -> "13800000000".equals(prefs("username")));
		commit(dialog, R.id.enter_btn);
		await("login");
	}

	@Test
	public void findPasswordSendsANewOneToTheBoundMail() {
		server.addAccount("carol", "oldpw1", "13900000000", "carol@mail.com");
		Dialog dialog = screen(R.id.forget_text);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "carol",
				R.id.confirm_pwd_edit, "carol@mail.com");
		awaitToast(R.string.nto_shsdk_find_pwd_mail);
		// The first message sent, the mail, must contain the fixed new-password text checked here.
		assertTrue(server.outbox.get(0).contains("新密码"));
		// Success returns the dialog to the login screen, whose enter button exists.
		assertTrue(has(dialog, R.id.enter_btn));
	}

	@Test
	public void changePasswordKeepsTheNewOne() {
		server.addAccount("dave", "oldpw1", "", "");
		Dialog dialog = screen(R.id.usercenter_btn);
		// Stores the account directly as the saved username in the deepsea_self preferences before
		// the change is committed.
		activity.getSharedPreferences("deepsea_self", 0).edit().putString("username", "dave").commit();
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "dave",
				R.id.old_pwd_edit, "oldpw1", R.id.new_pwd_edit, "newpw1",
				R.id.confirm_pwd_edit, "newpw1");
		awaitToast(R.string.nto_shsdk_modify_pwd_success);
		// The saved password must follow the change, and the login below shows the server accepts
		// the new one.
		assertEquals("newpw1", prefs("password"));
		commit(dialog, R.id.enter_btn, R.id.user_edit, "dave", R.id.pwd_edit, "newpw1");
		await("login");
	}

	@Test
	public void bindPhoneFromTheUserCenterTabs() {
		server.addAccount("erin", "secret1", "", "");
		Dialog dialog = screen(R.id.usercenter_btn);
		click(dialog, R.id.band_phone);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "erin",
				R.id.band_phone_edit, "13700000000");
		awaitToast(R.string.nto_shsdk_band_phone_success);
		click(dialog, R.id.usercener_back);
		assertTrue(has(dialog, R.id.enter_btn));
	}

	@Test
	public void customerServiceShowsTheServersContacts() {
		Dialog dialog = screen(R.id.bt_customer_service);
		assertTrue(text(dialog, R.id.tv_kf_phone).endsWith("400-800-9210"));
		click(dialog, R.id.bt_back);
		assertTrue(has(dialog, R.id.enter_btn));
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
		Dialog dialog = screen(R.id.usercenter_btn);
		// Each commit breaks one rule that is checked before any request: no account, a
		// confirmation that differs, a seven-digit phone, and a find-password request with neither
		// mail nor phone.
		commit(dialog, R.id.usercenter_commit);
		assertEquals(activity.getString(R.string.nto_shsdk_band_need_account), ShadowToast.getTextOfLatestToast());
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "dave",
				R.id.old_pwd_edit, "oldpw1", R.id.new_pwd_edit, "newpw1",
				R.id.confirm_pwd_edit, "other1");
		assertEquals(activity.getString(R.string.nto_shsdk_modify_pwd_confirm_err), ShadowToast.getTextOfLatestToast());
		click(dialog, R.id.band_phone);
		// Seven digits draw the number prompt, while the eleven-digit numbers used elsewhere pass.
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "dave",
				R.id.band_phone_edit, "1370000");
		assertEquals(activity.getString(R.string.nto_sh_input_your_number), ShadowToast.getTextOfLatestToast());
		click(dialog, R.id.find_pwd);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "dave");
		assertEquals(activity.getString(R.string.nto_shsdk_input_mailorphone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorCodesBecomeMessages() {
		server.addAccount("carol", "oldpw1", "13900000000", "carol@mail.com");
		Dialog dialog = screen(R.id.forget_text);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "carol",
				R.id.confirm_pwd_edit, "x@mail.com");
		awaitToast(R.string.nto_shsdk_find_pwd_email_error);
		// Fields keep their text between commits, so only the contact changes here, from a wrong
		// mail to a wrong phone, under the same account.
		commit(dialog, R.id.usercenter_commit, R.id.confirm_pwd_edit, "13900000001");
		awaitToast(R.string.nto_shsdk_find_pwd_phone_error);
		// Only the account changes, to an unknown one, so the general failure toast is expected.
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "nobody");
		awaitToast(R.string.nto_shsdk_find_pwd_fail);
		click(dialog, R.id.modify_pwd);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "carol",
				R.id.old_pwd_edit, "wrong1", R.id.new_pwd_edit, "newpw1",
				R.id.confirm_pwd_edit, "newpw1");
		awaitToast(R.string.nto_shsdk_input_wrong_pwd);
		click(dialog, R.id.band_phone);
		commit(dialog, R.id.usercenter_commit, R.id.usercenter_account_edit, "carol",
				R.id.band_phone_edit, "13900000000");
		// The number already on this account cannot be bound again.
		awaitToast(R.string.nto_shsdk_account_has_band);
		click(dialog, R.id.usercener_back);
		click(dialog, R.id.reg_btn);
		click(dialog, R.id.phone_reg_btn);
		// This number already belongs to an account, so registration is refused at the code
		// request.
		commit(dialog, R.id.get_regist_code, R.id.reg_phone_edit, "13900000000");
		awaitToast(R.string.nto_sh_phone_have_registered);
	}
}
