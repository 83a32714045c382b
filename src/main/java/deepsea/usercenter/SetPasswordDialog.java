/*
 * Final step of phone registration: shows the verified number, takes a new password and sends it
 * with the registration token. The token string is the raw verify reply passed in by
 * VerifyPinCallback, and its token member is extracted just before sending. The reply goes to
 * PhoneRegisterCallback, which receives the same password so it can be saved for quick login.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

public final class SetPasswordDialog implements View.OnClickListener
{
	Context context;
	LoginDialog loginDialog;
	private Button completeButton;
	private EditText passwordEdit;
	private TextView phoneText;
	private ImageView showPwdButton;
	private boolean isPasswordShown = false;
	/**
	 * token holds the whole verify response as JSON text, not the bare token value.
	 */
	private String token,phone;

	public SetPasswordDialog(LoginDialog dialog, int layoutId,String phone,String token)
	{
		this.context = dialog.context;
		this.loginDialog = dialog;
		dialog.setContentView(layoutId);

		this.phone=phone;
		this.token=token;

		passwordEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "phone_reg_pwd_edit"));

		completeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "compete_btn"));
		completeButton.setOnClickListener(this);

		phoneText = (TextView) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_no"));
		phoneText.setText(phone);
		showPwdButton = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "show_pwd_btn"));
		showPwdButton.setOnClickListener(this);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		 LogoHelper.isShowLogo(dialog,context);

	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (id == ResourceUtil.getId(context, "compete_btn"))
		{
			String pwd = this.passwordEdit.getEditableText().toString();

			// Same 6 to 15 character rule as account registration; an empty field fails the length
			// test too.
			if (pwd == null || pwd.equals("") || pwd.length() < 6 || pwd.length() > 15)
			{
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
			}
			else
			{

				JSONObject jo;
				// Stays null if the text cannot be parsed or has no token key; a parse failure
				// only prints the stack trace, and the null is passed on to the parameter builder.
				String tokenstr = null;
				try
				{
					jo = new JSONObject(token);
					tokenstr = jo.getString("token");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Phone and password are given together with the token, and the result is
				// Base64-encoded into the param field.
				String param = ParamsUtil.getPhoneRegistParams(new String[]{phone, pwd},
						new String[]{GameConfig.gameCode, GameConfig.channelCode, GameConfig.ifa, "android", GameConfig.version}, tokenstr, false);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("param", Utils.getBase64(param));

				HttpUtil.doPostAsync(1,"user/phone_register", params, new PhoneRegisterCallback(this, (Activity)context,
						context.getString(ResourceUtil.getStringId(context, "nto_shsdk_init_regist_ing")), pwd));

			}
		}
		else if (id == ResourceUtil.getId(context, "show_pwd_btn"))
		{
			if (!isPasswordShown)
			{
				isPasswordShown = true;
				// Switches to plain-text display and changes the icon to the shown state.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_show_pwd"));
			}
			else
			{
				isPasswordShown = false;
				// Returns to masked input, matching the constructor.
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "nto_sh_hide_pwd"));
			}
		}
	}

}
