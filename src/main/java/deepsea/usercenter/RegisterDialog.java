/*
 * Shows the account registration form inside the shared LoginDialog and sends the request. Only a
 * password is typed. The account name goes out empty, and the name actually saved comes back in
 * the reply handled by AccountRegisterCallback, which also reads passwordEdit directly. The form
 * can switch to PhoneRegisterDialog, back to LoginFormDialog or to the screen opened by
 * gotoRegistItem, and it toggles password visibility.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

public final class RegisterDialog implements View.OnClickListener
{
	LoginDialog loginDialog;
	private Button backButton;
	private Button phoneRegButton;
	private Button completeButton;
	/**
	 * Package-visible so AccountRegisterCallback can read the typed password when saving the
	 * account.
	 */
	EditText passwordEdit;
	private ImageView showPwdButton;
	private TextView agreeText;
	private CheckBox agreeCheckBox;
	/**
	 * Starts false to match the masking applied in the constructor; each tap on the eye icon flips
	 * it.
	 */
	private boolean isPasswordShown=false;

	Context context;

	public RegisterDialog(LoginDialog dialog, int layoutId)
	{
		this.context = dialog.context;
		this.loginDialog = dialog;
		dialog.setContentView(layoutId);

		backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
		phoneRegButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "phone_reg_btn"));
		completeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
		passwordEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
		showPwdButton = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "show_pwd_btn"));

		 LogoHelper.isShowUserPro(dialog,context);
		 LogoHelper.isShowLogo(dialog,context);
		 dialog.findViewById(ResourceUtil.getId(context,"tv_logo"));
		 
		backButton.setOnClickListener(this);
		phoneRegButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		showPwdButton.setOnClickListener(this);

		// Keeps the password masked until the eye icon is tapped.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());


		agreeText = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "reg_agree"));
		agreeText.setOnClickListener(this);
		// Looked up on the whole LoginDialog, like the agreement text; registration is refused
		// while it is unchecked.
		agreeCheckBox = (CheckBox) loginDialog.findViewById(ResourceUtil.getId(context, "checkbox"));

		String agreeStr = agreeText.getText().toString();
		context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_terms"));
		context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_terms"));

		SpannableStringBuilder ssb = new SpannableStringBuilder(agreeStr);

		agreeText.setText(ssb);


	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();

		if (id == ResourceUtil.getId(context, "reg_back_btn"))
		{
			new LoginFormDialog(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
		}
		else if (id == ResourceUtil.getId(context, "phone_reg_btn"))
		{
			new PhoneRegisterDialog(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_regist_phone_dialog"));
		}
		else if (id == ResourceUtil.getId(context, "reg_compete_btn"))
		{
			// An empty name goes out as the first user field of the request.
			String name="";
			String pwd = this.passwordEdit.getText().toString();
			// The checkbox is tested first, so a short password with the box unchecked only
			// reports the checkbox message.
			if (!agreeCheckBox.isChecked())
			{
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_should_agree_regist_terms")));
			}
			else if (pwd.length() < 6 || pwd.length() > 15)
			{
				// Lengths 6 through 15 pass; for example, 5 or 16 characters show this error.
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
			}
			else
			{
				// Sends the empty name and the password with game, channel, ifa, platform and
				// version values; the encoded result travels in the param form field.
				String param = ParamsUtil.getRegisterAndLoginParams(null, new String[]{name, pwd}, new String[]{GameConfig.gameCode, GameConfig.channelCode, GameConfig.ifa,"android", GameConfig.version}, true);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("param", Utils.getBase64(param));

				// The password is handed to the callback, which writes it with the returned name
				// into the local user table.
				HttpUtil.doPostAsync(1,"user/register", params, new AccountRegisterCallback(this, (Activity)context,
						context.getString(ResourceUtil.getStringId(context, "nto_shsdk_init_regist_ing")), pwd));
			}
		}
		else if (id == ResourceUtil.getId(context, "reg_agree"))
		{
			loginDialog.gotoRegistItem();
		}
		else if (id == ResourceUtil.getId(context, "show_pwd_btn"))
		{
			if (!isPasswordShown)
			{
				isPasswordShown = true;
				// Shows the characters in clear while only hiding line breaks, and switches the
				// icon to match.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_show_pwd"));
			}
			else
			{
				isPasswordShown = false;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_hide_pwd"));
			}
		}
	}

}
