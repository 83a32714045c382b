/*
 * Shows a small dialog with the saved account name. After 1.5 seconds QuickLoginTask logs in with
 * the name and password that the registration callbacks stored in the deepsea_self preferences.
 * Tapping switch user within that delay cancels the timer, clears canCancel so a task already
 * queued is dropped, and returns to the login form. canCancel also makes DialogKeyListener swallow
 * Back while auto-login is pending.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.Timer;

import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.login.LoginHandler;
import qs921.deepsea.util.ResourceUtil;

public final class QuickLoginDialog implements View.OnClickListener
{
	Context context;
	LoginDialog loginDialog;
	private TextView accountTipText;
	private TextView switchUserText;
	Dialog dialog;
	/**
	 * True while the automatic login may still run; QuickLoginTask checks it on the main thread
	 * before logging in.
	 */
	boolean canCancel = false;
	private Timer timer;
	String name, password;
	LoginHandler loginHandler;
	private DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);

	public QuickLoginDialog(LoginDialog dialog, int layoutId)
	{
		this.context = dialog.context;
		this.loginDialog = dialog;

		this.dialog = new Dialog(context, ResourceUtil.getStyleId(context, "nto_sh_quick_login_dialog"));
		this.dialog.setContentView(layoutId);

		Window window = this.dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		// Raises the dialog by 30% of the display height; for example, a 1920 px display gives
		// lp.y = -576.
		int offsetY = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getHeight() * 0.3);
		lp.y = -offsetY;
		window.setAttributes(lp);

		SharedPreferences userinfo = context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
		// Empty strings are used when no account was saved.
		name = userinfo.getString("username", "");
		password = userinfo.getString("password", "");
		canCancel = true;

		switchUserText = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "tv_swtich_user"));
		switchUserText.setOnClickListener(this);
		accountTipText = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "tv_account_logining_tip"));
		accountTipText.setText(name);
		this.dialog.show();
		this.dialog.setOnKeyListener(keyListener);

		timer = new Timer();
		timer.schedule(new QuickLoginTask(this), 1500);
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (id == ResourceUtil.getId(context, "tv_swtich_user"))
		{
			// Cancelling the timer alone cannot stop a task already posted to the main thread,
			// which is why canCancel is also cleared.
			timer.cancel();
			canCancel = false;
			dialog.dismiss();
			new LoginFormDialog(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
			loginDialog.show();
		}

	}

}
